/*
 * Lazily created singleton over an xUtils database file that stores RongUserInfos rows. A save
 * inserts a row when no row has that userId and updates it otherwise, and dropRongDb removes the
 * table. Database errors are printed and swallowed, so callers get no failure signal.
 */
package com.dratalor.key.ddjdcoach.database;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 融云用户信息表
 */
public class RongDbUtil {
    private static RongDbUtil rongDbUtil;
    private final DbManager.DaoConfig config = new DbManager.DaoConfig().setDbName("rongUserDb.db");

    public static synchronized RongDbUtil getRongDbUtil() {
        if (rongDbUtil == null) {
            rongDbUtil = new RongDbUtil();
        }
        return rongDbUtil;
    }

    public void dropRongDb() {
        try {
            x.getDb(config).dropTable(RongUserInfos.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveRongUserInfos(RongUserInfos infos) {
        try {
            DbManager db = x.getDb(config);
            // The lookup by userId, the id column, picks between insert and update, so saving a
            // repeat userId replaces that row instead of adding a second one.
            if (db.selector(RongUserInfos.class).where("userId", "=", infos.getUserId()).findFirst() == null) {
                db.save(infos);
            } else {
                db.update(infos);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
