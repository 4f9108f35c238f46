package com.valrera.android.xsbusi.module;

/**
 * Answer of a lucky draw.
 */
public class LuckDraw extends BaseRespBean {
    public LuckDrawReward data;
}
