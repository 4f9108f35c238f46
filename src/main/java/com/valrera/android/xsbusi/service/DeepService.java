package com.valrera.android.xsbusi.service;

import android.util.Log;

/**
 * Key-level reports for deep conversion tracking go to the Android log.
 */
public class DeepService {
    private static final String TAG = "DeepService";

    public void onKeyLevel(int level) {
        Log.i(TAG, "key level " + level);
    }
}
