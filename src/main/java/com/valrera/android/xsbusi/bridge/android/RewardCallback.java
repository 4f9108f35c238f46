package com.valrera.android.xsbusi.bridge.android;

import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;

/**
 * Follows a red-packet claim: the reward video starting, then the result.
 */
public interface RewardCallback {
    void onStartVideo(boolean hasExtraReward);

    void onRedPacketReward(RedPacketRewardResult result);
}
