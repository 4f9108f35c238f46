package com.valrera.android.xsbusi.module;

/**
 * Result of a red-packet config request; config is null on failure.
 */
public class RedPacketConfigResult {
    public int code;
    public String msg;
    public int index;
    public RedPacketRewardConfig config;

    public RedPacketConfigResult(int code, String msg, int index, RedPacketRewardConfig config) {
        this.code = code;
        this.msg = msg;
        this.index = index;
        this.config = config;
    }
}
