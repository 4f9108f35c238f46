package com.dranovan.android.qushua.utils.storage;

import android.content.Context;

import java.io.File;

/**
 * Paths for the files the app writes, under its private files folder. init must run first
 * (QSSApplication.onCreate).
 */
public class StorageUtil {

    private static File sRootDir;

    public static void init(Context context) {
        sRootDir = context.getFilesDir();
    }

    /**
     * The folder of the type is created if missing, so the caller can open the file for writing
     * at once.
     */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(sRootDir, type.getFolder());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
