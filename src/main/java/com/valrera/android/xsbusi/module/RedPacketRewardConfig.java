package com.valrera.android.xsbusi.module;

import java.util.UUID;

/**
 * One offered red packet, kept by the service under its configId until it is claimed.
 */
public class RedPacketRewardConfig {
    public String configId = UUID.randomUUID().toString();
    public int source;
    public float value;
    public int type;
    public boolean huanChongStatus;
    public int index;
    public boolean antiMode;
    public boolean hasExtraRewardv2;
    public int times;
    public boolean isFullVideo;
    public int nextLevelTitleCount;
    public int level;
}
