package com.valrera.android.xsbusi.module;

/**
 * Answer of an answer report or a task red-packet offer.
 */
public class RedPacketValue extends BaseRespBean {
    public Data data;

    public static class Data {
        public String amount;
        public boolean huanChongStatus;
        public int antiTag;
        public int videoMultipleTag;
        public int nextLevelTitleCount;
        public int level;
    }
}
