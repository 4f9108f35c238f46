// Replaces AndroidVideoCache's StorageUtils (library not served by the registry): the video cache folder.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /**
     * The app's own cache folder for videos, not created here.
     */
    public static File getIndividualCacheDirectory(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }
}
