package com.valrera.android.xsbusi.bridge.android;

/**
 * Told when the GDT open-or-install popup flow is over.
 */
public interface GDTPopCallback {
    void finish();
}
