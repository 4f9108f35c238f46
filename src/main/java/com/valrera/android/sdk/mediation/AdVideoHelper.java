package com.valrera.android.sdk.mediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the app's main activity while it exists; set by ValreRaApplication.
 */
public class AdVideoHelper {
    public static WeakReference<Activity> mainActivity;
}
