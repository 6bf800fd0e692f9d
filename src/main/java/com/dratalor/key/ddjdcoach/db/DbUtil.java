/*
 * Lazily created single instance holding a DbManager opened with the shared DbConfig settings,
 * offering one operation that drops the table mapped to a given entity class.
 */
package com.dratalor.key.ddjdcoach.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbUtil {

    private static DbUtil dbUtil;

    private DbUtil(){
        db = x.getDb(DbConfig.getDaoConfig());
    }
    public static DbUtil getDbUtil(){

        if (dbUtil==null){
            dbUtil = new DbUtil();
        }
        return dbUtil;
    }


    private DbManager db;

    /**
     * 删除表
     * @param table
     * @param <T>
     */
    public <T> void dropTable(Class<T> table){
        try {

            // A DbException is printed and swallowed, so the caller gets no signal that the drop
            // failed.
            db.dropTable(table);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }
}
