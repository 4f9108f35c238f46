// Replaces GSYVideoPlayer's GSYVideoType (library not served by the registry): the global scale mode.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /**
     * How a renderer scales the video (4: fill the surface, cropped, keeping the aspect ratio);
     * nothing renders video in this replacement, so the mode is not kept.
     */
    public static void setShowType(int type) {
    }
}
