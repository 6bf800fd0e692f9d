/*
 * Stores, reads and removes key/value pairs in a named SharedPreferences file. The file is opened
 * in private mode on every call, through the Context given at construction. writeData and
 * cleanData batch their changes in one Editor and save them with a synchronous commit, returning
 * whether it succeeded. readData returns every entry in the file.
 */
package com.dratalor.key.ddjdcoach.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 功能描述：保存数据公共类
 */

public class SharedPreferencesUtil {

    /**
     * Kept for the life of this object and used for every file lookup, so it must be non-null
     * before any method runs.
     */
    private Context context;

    public SharedPreferencesUtil(Context context) {

        this.context = context;

    }

    /** 文件访问模式 */

    private static final int DATA_MODE = Context.MODE_PRIVATE;

    /**
     *
     * @param xmlName (要保存的数据的名称)
     * @param datas (要保存的数据集合)
     *
     */

    public boolean writeData(String xmlName, Map<String, Object> datas) {

        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                xmlName, DATA_MODE);

        SharedPreferences.Editor editor = mySharedPreferences.edit();

        // A null map throws NullPointerException here; an empty map writes nothing but still
        // commits.
        for (Map.Entry<String, Object> entry : datas.entrySet()) {

            String key = entry.getKey();

            Object value = entry.getValue();

            // Only Boolean, Float, Integer, Long and String values are written; a null value, or
            // one of any other type such as Double, is skipped without error.
            if (value instanceof Boolean) {

                Boolean d = (Boolean) value;

                editor.putBoolean(key, d);

            } else if (value instanceof Float) {

                Float d = (Float) value;

                editor.putFloat(key, d);

            } else if (value instanceof Integer) {

                Integer d = (Integer) value;

                editor.putInt(key, d);

            } else if (value instanceof Long) {

                Long d = (Long) value;

                editor.putLong(key, d);

            } else if (value instanceof String) {

                String d = (String) value;

                editor.putString(key, d);

            }

        }

        // commit writes on the calling thread and returns false if storing failed, so a call on
        // the main thread blocks it until the write ends.
        return editor.commit();

    }

    /**
     *
     * @param xmlName
     *            (要读取的数据的名称)
     *
     * @return Map<String, ?>
     */

    public Map<String, ?> readData(String xmlName) {

        SharedPreferences pre = context.getSharedPreferences(xmlName, DATA_MODE);

        return pre.getAll();

    }

    /**
     *
     * @param xmlName
     *            (要删除数据的名称)
     *
     * @param data
     *            (要删除数据集合，如果为空则全部删除)
     */

    public boolean cleanData(String xmlName, Map<String, Object> data) {

        boolean result;

        SharedPreferences preferences = context.getSharedPreferences(xmlName,

                DATA_MODE);

        // An empty map clears the whole file; a null map throws NullPointerException here.
        if (data.isEmpty()) {

            result = preferences.edit().clear().commit();

        } else {

            SharedPreferences.Editor editor = preferences.edit();

            for (Map.Entry<String, Object> entry : data.entrySet()) {

                String key = entry.getKey();

                Object value = entry.getValue();

                // A key is removed only when its value is one of the five supported types, and the
                // value itself is otherwise ignored; a key mapped to null or to another type stays
                // in the file.
                if (value instanceof Boolean) {

                    Boolean d = (Boolean) value;

                    editor.remove(key);

                } else if (value instanceof Float) {

                    Float d = (Float) value;

                    editor.remove(key);

                } else if (value instanceof Integer) {

                    Integer d = (Integer) value;

                    editor.remove(key);

                } else if (value instanceof Long) {

                    Long d = (Long) value;

                    editor.remove(key);

                } else if (value instanceof String) {

                    String d = (String) value;

                    editor.remove(key);

                }

            }

            result = editor.commit();

        }

        return result;

    }
}
