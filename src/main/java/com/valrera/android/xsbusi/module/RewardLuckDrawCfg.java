package com.valrera.android.xsbusi.module;

/**
 * First draw point and the step between later ones.
 */
public class RewardLuckDrawCfg {
    public int first;
    public int rate;
}
