package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.module.RedPacketConfigResult;

/**
 * Receives an offered red packet.
 */
public interface RedPacketConfigCallback {
    void onRedPacketConfigGet(RedPacketConfigResult result);
}
