/*
 * Reads and writes whole named SharedPreferences files as maps. It holds the application context,
 * so no activity is kept alive.
 */
package com.dratalor.key.ddjdcoach.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PrefsUtil {
    private final Context context;

    private PrefsUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefsUtil getInstance(Context context) {
        return new PrefsUtil(context);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, Object> getMap(String name) {
        // A copy, so changing the returned map leaves the stored values alone.
        return new HashMap<String, Object>(prefs(name).getAll());
    }

    public void putMap(String name, Map<String, Object> data) {
        SharedPreferences.Editor editor = prefs(name).edit();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Every value is stored as text, so a saved int or boolean reads back as a String, and
            // null becomes "null".
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // apply writes in the background and returns at once.
        editor.apply();
    }

    public void remove(String name, String key) {
        prefs(name).edit().remove(key).apply();
    }
}
