package com.valrera.android.sdk.utils;

/**
 * The distribution channel, from the manifest meta-data XS_CHANNEL.
 */
public class ChannelTools {
    private static final String META_CHANNEL = "XS_CHANNEL";
    private static String channel;

    /**
     * Never null: "" when the meta-data is absent.
     */
    public static synchronized String getChannel() {
        if (channel == null) {
            String value = UtilsHelper.getMetaData(META_CHANNEL);
            channel = value == null ? "" : value;
        }
        return channel;
    }
}
