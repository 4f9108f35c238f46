// Replaces GSYVideoPlayer's IjkPlayerManager (library not served by the registry).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    /**
     * The native player's log level; no native player is shipped, so there is nothing to pass it to.
     */
    public static void setLogLevel(int logLevel) {
    }
}
