/*
 * Converts strings to float, int or long after trimming, catching every exception so that callers
 * get 0 instead of handling a failure.
 */
package com.valrera.android.xsbusi.utils;

/**
 * Lenient number parsing: null, empty or malformed text gives 0.
 */
public class Utils {
    public static float getFloatValue(String value) {
        try {
            // Trimming first lets padded text such as " 7.5 " parse, and a null value throws at
            // trim, which the catch turns into 0.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntValue(String value) {
        try {
            // Text outside the int range, such as "3000000000", throws here, so it also gives 0
            // rather than a wrapped value.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLongValue(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
