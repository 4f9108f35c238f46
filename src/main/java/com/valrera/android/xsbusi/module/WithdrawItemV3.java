package com.valrera.android.xsbusi.module;

/**
 * One withdraw tier.
 */
public class WithdrawItemV3 {
    public long id;
    /**
     * 1 is the newcomer tier.
     */
    public int type;
    public String balance;
    public int residue;
    public String tipBar1;
    public int totalLevel;
    public int daysLogin;
    public int totalDdays;
}
