package com.valrera.android.xsbusi;

import android.content.Context;

/**
 * Holds the application context, set by ValreRaApplication.init.
 */
public class XSBusi {
    public static Context context;
}
