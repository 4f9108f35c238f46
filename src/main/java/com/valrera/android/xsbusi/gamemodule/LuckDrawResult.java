package com.valrera.android.xsbusi.gamemodule;

/**
 * Result of a lucky draw; code 0 means a reward was won.
 */
public class LuckDrawResult {
    public int code;
    public String msg;
    public int rewardId;
    public int rewardType;
    public String rewardValue;

    public LuckDrawResult(int code, String msg, int rewardId) {
        this.code = code;
        this.msg = msg;
        this.rewardId = rewardId;
    }
}
