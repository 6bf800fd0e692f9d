// Stand-in for xUtils3's entry class org.xutils.x.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static Application app;
    private static final HttpManager http = new HttpManager();
    private static ImageManager image;
    private static final Map<String, DbManager> dbs = new HashMap<>();

    public static Application app() {
        // Before x.Ext.init this stub returns null, unlike xUtils3, which throws a
        // RuntimeException asking for that init.
        return app;
    }

    public static HttpManager http() {
        return http;
    }

    public static synchronized ImageManager image() {
        if (image == null) image = new ImageManager();
        return image;
    }

    /** one DbManager per database name */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = dbs.get(config.getDbName());
        if (db == null) {
            db = new DbManager(config);
            dbs.put(config.getDbName(), db);
        }
        return db;
    }

    public static class Ext {
        public static synchronized void init(Application application) {
            app = application;
            image = null;
        }
    }
}
