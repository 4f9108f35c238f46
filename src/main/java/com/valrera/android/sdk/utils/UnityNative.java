package com.valrera.android.sdk.utils;

import android.util.Log;

/**
 * Events (to the Android log) and the pending insertion ad flag.
 */
public class UnityNative {
    private static final String TAG = "UnityNative";
    private static volatile boolean adMeet;

    public static void OnEvent(String event) {
        Log.i(TAG, event);
    }

    public static void OnEventString(String event, String params) {
        Log.i(TAG, event + " " + params);
    }

    /**
     * True while an insertion ad waits to be shown.
     */
    public static boolean getAdMeet() {
        return adMeet;
    }

    public static void setAdMeet(boolean meet) {
        adMeet = meet;
    }
}
