package com.valrera.android.xsbusi.gamemodule;

/**
 * Result of a red-packet claim: code 0 ok, -1 failed, -2 video failed, -3 ad cooldown.
 */
public class RedPacketRewardResult {
    public int code;
    public String msg;
    public String configId;
    public int count;
    public float amount;

    public RedPacketRewardResult(int code, String msg, String configId, int count, float amount) {
        this.code = code;
        this.msg = msg;
        this.configId = configId;
        this.count = count;
        this.amount = amount;
    }
}
