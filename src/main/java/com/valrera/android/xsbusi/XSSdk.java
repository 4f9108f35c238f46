package com.valrera.android.xsbusi;

import android.text.TextUtils;
import android.util.Log;

import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.TimeService;

import java.util.UUID;

/**
 * Base facade of the SDK: events (to the Android log), the user id and profile, and the clock.
 */
public class XSSdk {
    private static final String TAG = "XSSdk";
    private static final String KEY_UID = "xs_uid";

    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    /**
     * Made on first use and kept.
     */
    public static synchronized String getUid() {
        String uid = DataCenter.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            DataCenter.putString(KEY_UID, uid);
        }
        return uid;
    }

    /**
     * The bound WeChat profile as JSON, "{}" while unbound.
     */
    public static String getUserInfo() {
        return DataCenter.getString(XSBusiSdk.KEY_WX_USER_INFO, "{}");
    }

    /**
     * Server-calibrated time in ms.
     */
    public static long getCurrentTime() {
        return ServiceManager.getService(TimeService.class).getCurrentTime();
    }
}
