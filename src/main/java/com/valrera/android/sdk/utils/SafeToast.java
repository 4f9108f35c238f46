/*
 * Shows a toast on the main thread. A caller already on that thread shows it at once, while other
 * threads post it to a main-looper Handler. Any Throwable from building or showing the toast is
 * logged, not thrown.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts from any thread that never crash the caller.
 */
public class SafeToast {
    private static final String TAG = "SafeToast";

    public static void show(final Context context, final String text, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, text, duration).show();
                } catch (Throwable e) {
                    Log.w(TAG, "toast failed: " + text, e);
                }
            }
        };
        // Comparing loopers tells whether this is the main thread. A thread without a looper gets
        // null and takes the post path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Does nothing: the toast is left as it is.
     */
    public static void hook(Toast toast) {
    }
}
