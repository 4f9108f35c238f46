// Replaces GSYVideoPlayer's GSYVideoManager (library not served by the registry): the one active player and a media-engine stand-in.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Decoding video is a renderer's work: this engine decodes nothing. It reports prepared on the next
 * main-loop turn, and what it has "buffered" is what the video cache holds.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer currentPlayer;
    private int bufferedPercentage;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /**
     * Makes player the active one (the previous one completes) and prepares url for it.
     */
    public void prepare(final GSYBaseVideoPlayer player, String url) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.onCompletion();
        }
        currentPlayer = player;
        bufferedPercentage = url.startsWith("file") ? 100 : 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (currentPlayer == player) {
                player.onPrepared();
            }
        });
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setBufferedPercentage(int bufferedPercentage) {
        this.bufferedPercentage = bufferedPercentage;
    }

    /**
     * Resumes the active player if it is paused; nothing is decoded, so there is no position to seek to.
     */
    public static void onResume(boolean seek) {
        if (INSTANCE.currentPlayer != null) {
            INSTANCE.currentPlayer.onVideoResume();
        }
    }

    public static void onPause() {
        if (INSTANCE.currentPlayer != null) {
            INSTANCE.currentPlayer.onVideoPause();
        }
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = INSTANCE.currentPlayer;
        INSTANCE.currentPlayer = null;
        INSTANCE.bufferedPercentage = 0;
        if (player != null) {
            player.onCompletion();
        }
    }
}
