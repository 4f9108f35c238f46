package com.valrera.android.xsbusi.module;

/**
 * One withdrawal in the history.
 */
public class WithdrawRecord {
    public String amount;
    public String date;
    /**
     * 1 paid, 2 reviewing, 3 refused.
     */
    public int status;
}
