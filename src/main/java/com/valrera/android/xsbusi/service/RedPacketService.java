package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.List;

/**
 * The old red-packet service, kept for LuckDrawService (v1).
 */
public class RedPacketService {

    /**
     * The largest cash reward on the wheel, sent with a v1 draw as "undulateValue"; empty while
     * the wheel config is missing.
     */
    public String getMaxRewardValue(int pointId) {
        List<LuckDrawReward> rewards = ServiceManager.getService(LuckDrawService.class).getLuckDrawConfig();
        String maxValue = "";
        if (rewards != null) {
            for (LuckDrawReward reward : rewards) {
                if (reward.rewardType == 1 && !TextUtils.isEmpty(reward.rewardValue)
                        && (maxValue.isEmpty() || Utils.getFloatValue(reward.rewardValue) > Utils.getFloatValue(maxValue))) {
                    maxValue = reward.rewardValue;
                }
            }
        }
        return maxValue;
    }

    /**
     * Total correct answers.
     */
    public int getSUCCCOUNT() {
        return ServiceManager.getService(RedPacketServiceV2.class).getSUCCCOUNT();
    }
}
