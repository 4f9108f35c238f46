package com.dranovan.android.qushua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key-value store of the app. Tencent MMKV needs native libraries that cannot load
 * here, so the values are kept in SharedPreferences; like MMKV they survive restarts.
 * init must run first (QSSApplication.onCreate).
 */
public class MMKVUtil {

    private static final String FILE_NAME = "qss_mmkv";

    private static MMKVUtil mInstance;
    private SharedPreferences mPreferences;

    public static MMKVUtil getInstance() {
        if (mInstance == null) {
            synchronized (MMKVUtil.class) {
                if (mInstance == null) {
                    mInstance = new MMKVUtil();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Writes are committed at once, as MMKV does, so a value is kept even if the process dies
     * right after.
     */
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }
}
