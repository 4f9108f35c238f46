// Stand-in for WeChat sign-in (the WeChat OpenSDK and its OAuth round trip): every sign-in
// succeeds with one fixed stand-in profile.
package com.valrera.android.sdk.utils;

public class WxHandler {
    private static final String PROFILE = "{\"wx_uname\":\"微信用户\",\"wx_uavatar\":\"\"}";

    public interface WXLoginResultCallback {
        void onWxBindSuccess();

        void onWxBindError(String errMsg);
    }

    /**
     * Signs in and returns the user's profile as JSON (wx_uname, wx_uavatar).
     */
    public static String signIn() {
        return PROFILE;
    }
}
