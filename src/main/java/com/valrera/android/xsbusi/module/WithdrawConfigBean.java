package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Withdraw tiers and the user's standing.
 */
public class WithdrawConfigBean {
    public List<WithdrawItemV3> withdrawConfigs;
    public int level;
    public int dayCount;
    public List<String> tipBarList;
}
