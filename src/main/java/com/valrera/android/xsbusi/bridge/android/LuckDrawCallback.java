package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;

/**
 * Receives the result of a lucky draw.
 */
public interface LuckDrawCallback {
    void onLuckDrawComplete(LuckDrawResult result);
}
