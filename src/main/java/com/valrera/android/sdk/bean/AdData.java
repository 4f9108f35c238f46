package com.valrera.android.sdk.bean;

/**
 * An ad request: placement id, source, ad type ("reward_video" or "full_video") and flags.
 */
public class AdData {
    private String id;
    private String source;
    private String type;
    private boolean redPacket;
    private boolean cdIgnor;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The ad pays a red packet.
     */
    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    /**
     * The ad ignores the ad cooldown.
     */
    public void setCdIgnor(boolean cdIgnor) {
        this.cdIgnor = cdIgnor;
    }
}
