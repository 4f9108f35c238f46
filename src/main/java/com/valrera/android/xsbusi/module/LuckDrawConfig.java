package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Lucky wheel config: the wheel cells and the draw points.
 */
public class LuckDrawConfig extends BaseRespBean {
    public Data data;

    public static class Data {
        public List<LuckDrawReward> rewards;
        public RewardLuckDrawCfg rewardLuckDrawCfg;
    }
}
