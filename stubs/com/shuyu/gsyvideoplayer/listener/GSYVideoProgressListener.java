// Replaces GSYVideoPlayer's GSYVideoProgressListener (library not served by the registry).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /**
     * progress and secProgress in percent, currentPosition and duration in ms.
     */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
