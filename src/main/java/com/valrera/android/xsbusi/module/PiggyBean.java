/*
 * Data holder for a balance string and its list of withdrawal options. All fields are public and
 * mutable, and there is no logic.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class PiggyBean {
    public String balance;
    public List<WithdrawConfig> withdrawConfigs;
    public static class WithdrawConfig {
        public long id;
        public long lastId;
        public int residue;
        public int openDays;
        public String balance;
        public int reviewTag;
        public int leftGate;
        public int total;
        public boolean todayWithdraw;
    }
}
