package com.dranovan.android.qushua.utils;

import android.content.res.Resources;

/**
 * Screen sizes in pixels, read from the system resources, so no Context is needed.
 */
public class ScreenUtil {

    /**
     * 0 when the system has no status bar height.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
