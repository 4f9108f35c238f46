package com.valrera.android.xsbusi.module;

/**
 * Red-packet task stored locally under "local_red_task".
 */
public class LocalRedTask {
    public long expiredTime;
    /**
     * 0 to get, 1 doing, 2 to withdraw.
     */
    public int status;
    public int taskTarget;
    public boolean hasTODOShow;
    public boolean hasWithdrawShow;
}
