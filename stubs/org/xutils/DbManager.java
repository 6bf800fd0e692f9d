// Stand-in for xUtils3's DbManager (x.getDb): a small ORM over android.database.sqlite. An entity class names its
// table with @Table; each @Column field is a text column, the isId one the primary key. A table is made when
// first written to.
package org.xutils;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbManager {
    private final DaoConfig config;
    private SQLiteDatabase database;
    private Application openedFor;

    DbManager(DaoConfig config) {
        this.config = config;
    }

    /** the database of the current application, opened (and upgraded to the configured version) on first use */
    public SQLiteDatabase getDatabase() {
        if (openedFor != x.app()) {
            openedFor = x.app();
            database = openedFor.openOrCreateDatabase(config.dbName, 0, null);
            int oldVersion = database.getVersion();
            if (oldVersion != config.dbVersion) {
                // With no upgrade listener, this stub keeps the old tables and only bumps the
                // version. xUtils3 instead drops every table of the database when the version
                // changes and no upgrade listener is set.
                if (oldVersion != 0 && config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
                }
                database.setVersion(config.dbVersion);
            }
            if (config.dbOpenListener != null) config.dbOpenListener.onDbOpened(this);
        }
        return database;
    }

    public void save(Object entity) throws DbException {
        try {
            createTable(entity.getClass());
            getDatabase().insertOrThrow(table(entity.getClass()), null, values(entity, true));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** writes every column of the row whose id is the entity's id */
    public void update(Object entity) throws DbException {
        try {
            createTable(entity.getClass());
            Field id = idField(entity.getClass());
            getDatabase().update(table(entity.getClass()), values(entity, false),
                    "\"" + id.getAnnotation(Column.class).name() + "\"=?", new String[]{(String) id.get(entity)});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return selector(entityType).findFirst();
    }

    public <T> Selector<T> selector(Class<T> entityType) {
        return new Selector<>(entityType);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            getDatabase().execSQL("DROP TABLE IF EXISTS \"" + table(entityType) + "\"");
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** adds the column to an existing table (a new table is made with all its columns) */
    public void addColumn(Class<?> entityType, String column) throws DbException {
        try {
            if (tableExists(entityType)) {
                getDatabase().execSQL("ALTER TABLE \"" + table(entityType) + "\" ADD COLUMN \"" + column + "\" TEXT");
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public class Selector<T> {
        private final Class<T> entityType;
        private String where;
        private String[] args;

        Selector(Class<T> entityType) {
            this.entityType = entityType;
        }

        public Selector<T> where(String columnName, String op, Object value) {
            where = "\"" + columnName + "\" " + op + " ?";
            args = new String[]{String.valueOf(value)};
            return this;
        }

        public T findFirst() throws DbException {
            try {
                if (!tableExists(entityType)) return null;
                try (Cursor c = getDatabase().query("\"" + table(entityType) + "\"", null, where, args, null, null, null, "1")) {
                    if (!c.moveToFirst()) return null;
                    T entity = entityType.newInstance();
                    for (Field f : columns(entityType)) {
                        int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
                        // Only a String field can take the text read back here. xUtils3 converts
                        // each stored value to its field's own type.
                        if (i >= 0) f.set(entity, c.getString(i));
                    }
                    return entity;
                }
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }

    private static String table(Class<?> entityType) {
        return entityType.getAnnotation(Table.class).name();
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> list = new ArrayList<>();
        for (Field f : entityType.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> entityType) {
        for (Field f : columns(entityType)) if (f.getAnnotation(Column.class).isId()) return f;
        throw new IllegalArgumentException("no id column in " + entityType);
    }

    private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Column col = f.getAnnotation(Column.class);
            // Each column value is cast to String, so an @Column field of any other type fails
            // with a ClassCastException, wrapped in DbException by save and update. xUtils3 maps
            // int, long, boolean and other field types to their own columns.
            if (withId || !col.isId()) values.put(col.name(), (String) f.get(entity));
        }
        return values;
    }

    private boolean tableExists(Class<?> entityType) {
        try (Cursor c = getDatabase().rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table(entityType)})) {
            return c.moveToFirst();
        }
    }

    private void createTable(Class<?> entityType) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(entityType) + "\" (");
        for (Field f : columns(entityType)) {
            Column col = f.getAnnotation(Column.class);
            // Every column is made TEXT, so addColumn also always adds TEXT. xUtils3 picks the
            // column type from the field's Java type.
            sql.append('"').append(col.name()).append("\" TEXT").append(col.isId() ? " PRIMARY KEY" : "").append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        getDatabase().execSQL(sql.toString());
    }

    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        String getDbName() {
            return dbName;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }
}
