/*
 * Wraps one private SharedPreferences file in static getters and setters; init must assign prefs
 * before any other call, since every method dereferences that static field directly.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persistent key-value store. Must be initialised (ValreRaApplication.init) before use.
 */
public class DataCenter {
    private static final String PREFS_NAME = "xs_data_center";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // that follows sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
