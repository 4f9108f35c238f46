package com.dranovan.android.qushua.utils;

import android.content.res.AssetManager;

import com.dranovan.android.qushua.QSSApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetsJsonUtils {

    /**
     * @return json数据
     */
    public static String getJson(String fileName) {
        // readLine drops line breaks, so the lines are joined directly. This suits JSON.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = QSSApplication.getContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
          // Any failure, including a missing asset, returns an empty string instead of throwing.
          return "";
        }
        return stringBuilder.toString();
    }
}
