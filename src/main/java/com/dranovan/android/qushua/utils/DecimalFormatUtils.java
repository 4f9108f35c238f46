/*
 * Formats numbers as text with exactly two decimal places.
 */
package com.dranovan.android.qushua.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    /**
     * Keeps at least one integer digit and always two fraction digits: 3.5 gives "3.50" and 0
     * gives "0.00". Both overloads share this one instance.
     */
    private static final DecimalFormat mDecimalFormat = new DecimalFormat("#######0.00");

    public static String getFormatValue(float value) {
        try {
            return mDecimalFormat.format(value);
        }catch (Exception e) {
            return "0";
        }
    }

    public static String getFormatValue(Double value) {
        return mDecimalFormat.format(value);
    }
}
