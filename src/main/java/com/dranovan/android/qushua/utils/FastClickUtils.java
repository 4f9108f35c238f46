/*
 * Reports whether a tap follows the previous one too closely.
 */
package com.dranovan.android.qushua.utils;

public class FastClickUtils {

    private static long lastClickTime;

    private FastClickUtils() {

    }

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * Every call stores its time in the shared lastClickTime, even a fast one. With 500 ms, calls
     * at 1000 and 1300 differ by 300, so true; a gap of 0, or 500 and up, gives false.
     */
    public static synchronized boolean isFastClick(int interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return 0 < timeD && timeD < interval;
    }
}
