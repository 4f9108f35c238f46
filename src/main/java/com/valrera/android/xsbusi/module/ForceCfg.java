package com.valrera.android.xsbusi.module;

/**
 * One section of the forced video reward schedule.
 */
public class ForceCfg {
    /**
     * Closed range [times[0], times[1]] of correct answers; -1 leaves that end open.
     */
    public int[] times;
    /**
     * Answer gaps between forced video rewards, used in turn.
     */
    public int[] rate;
}
