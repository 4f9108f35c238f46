package com.valrera.android.xsbusi.module;

/**
 * One wheel cell, and a won reward as stored locally.
 */
public class LuckDrawReward {
    public int rewardId;
    /**
     * 1 cash credited now, 2 time-limited withdraw chance.
     */
    public int rewardType;
    public String rewardValue;
    /**
     * Seconds a type 2 reward lasts.
     */
    public int rewardExpire;
    public long expireTimeStamp;
    /**
     * Balance after a type 1 reward.
     */
    public String balance;
}
