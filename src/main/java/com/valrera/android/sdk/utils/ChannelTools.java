package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrera.android.sdk.ValreRaApplication;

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
            String value = null;
            try {
                Context context = ValreRaApplication.mApplication;
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                value = metaData == null ? null : metaData.getString(META_CHANNEL);
            } catch (Exception e) {
            }
            channel = value == null ? "" : value;
        }
        return channel;
    }
}
