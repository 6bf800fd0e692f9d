/*
 * Builds one shared xUtils database configuration for the local teacher database and hands the
 * same object to every caller. The first call to getDaoConfig sets the database name, schema
 * version 4, a listener that turns on write-ahead logging each time the database opens, and an
 * upgrade listener that adds the UserBean columns older schemas lack. DbUtil and UserDbUtil both
 * pass this object to x.getDb, so they open the same database under the same rules.
 */
package com.dratalor.key.ddjdcoach.db;

import com.dratalor.key.ddjdcoach.util.LogUtil;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DbConfig {

    /**
     * Null until the first getDaoConfig call; after that every call returns this same instance.
     */
    static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig(){
        if (daoConfig==null){
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("myTeacherDb.db")
                    .setDbVersion(4)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // 逐级补齐旧版本缺少的列
                            switch (oldVersion) {
                                // The cases have no break, so an old version runs its own step and
                                // every later one: from version 1 all three columns are added,
                                // from 3 only curriculum. A failed step is logged and the next
                                // step still runs.
                                case 1:
                                    try {
                                        db.addColumn(UserBean.class, "photoMark");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                        LogUtil.e("TAG", "数据库更新失败photoMark");
                                    }
                                case 2:
                                    try {
                                        db.addColumn(UserBean.class, "wechatNumber");
                                    }catch (DbException e){
                                        LogUtil.e("TAG", "数据库更新失败wechatNumber"+e.getMessage());
                                    }
                                case 3:
                                    try {
                                        db.addColumn(UserBean.class, "curriculum");
                                    }catch (DbException e){
                                        LogUtil.e("TAG", "数据库更新失败curriculum"+e.getMessage());
                                    }

                            }
                        }
                    })
            ;
        }


        return daoConfig;
    }
}
