package com.valrera.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.valrera.android.sdk.ValreRaApplication;

import java.security.MessageDigest;

/**
 * Hashing, the device IMEI and the app's manifest settings.
 */
public class UtilsHelper {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's manifest meta-data value under key, null when it is absent.
     */
    public static String getMetaData(String key) {
        try {
            Context context = ValreRaApplication.mApplication;
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device IMEI, "" without the phone-state permission or when the system refuses it.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            Context context = ValreRaApplication.mApplication;
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
