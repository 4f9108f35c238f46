package com.valrera.android.xsbusi.utils;

import android.util.Log;

/**
 * SDK-internal errors go to the Android log.
 */
public class XSSDKDebug {
    private static final String TAG = "XSSDKDebug";

    public static void onError(String tag) {
        Log.e(TAG, tag);
    }
}
