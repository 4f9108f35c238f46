/*
 * Reads ANDROID_ID from the secure settings and turns null or any exception into an empty string,
 * so callers never get null.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id.
 */
public class IDT {

    /**
     * The device id (ANDROID_ID), "" when unavailable.
     */
    public static String getDeviceID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
