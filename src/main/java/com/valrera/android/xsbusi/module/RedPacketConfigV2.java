/*
 * Data holder for the parsed JSON answer; its nested static classes mirror the answer's nested
 * objects, and reward5Cfg.forceCfgs holds the sections of the forced video reward schedule.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Red-packet config (base/tv/config/v4).
 */
public class RedPacketConfigV2 extends BaseRespBean {
    public Data data;

    public static class Data {
        public int fullvideo;
        public int playTime;
        public ChaiCfg chaiCfg;
        public float[] achiveTaskReward;
        public Reward5Cfg reward5Cfg;
    }

    public static class ChaiCfg {
        public int cd;
    }

    public static class Reward5Cfg {
        public List<ForceCfg> forceCfgs;
    }
}
