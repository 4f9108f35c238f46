/*
 * Reads the Wi-Fi MAC address through WifiManager. It returns an empty string instead of null or
 * an exception, so callers can use the result directly.
 */
package com.valrera.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Device network identifiers.
 */
public class DeviceUtils {

    /**
     * The Wi-Fi MAC address, "" without the Wi-Fi-state permission or when unavailable.
     */
    public static String getMacAddress(Context context) {
        try {
            // Checked before the Wi-Fi service is looked up; without the permission the method
            // returns at once.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
