// Replaces GSYVideoPlayer's VideoAllCallBack (library not served by the registry): player event callbacks.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Each call gets the original URL and then the title and the player.
 */
public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
