/*
 * Reads a named file from the app's assets into one string through the application context.
 */
package com.dranovan.android.qushua.utils;

import com.dranovan.android.qushua.QSSApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetsJsonUtils {

    /**
     * @return json数据
     */
    public static String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                QSSApplication.getContext().getAssets().open(fileName)))) {
            String line;
            // readLine drops line terminators, so lines are joined with nothing between them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // Any failure, such as a missing asset, prints the stack trace and returns an empty
            // string rather than partial content.
            e.printStackTrace();
          return "";
        }
        return stringBuilder.toString();
    }
}
