// Stand-in for the ad network (the SDK's ad layer): no ad plays. Each request reports onAdPlay at
// once and onAdOver AD_LENGTH_MS later, both on the main Looper, as a watched ad would.
package com.valrera.android.xsbusi;

import android.os.Handler;
import android.os.Looper;

import com.valrera.android.sdk.bean.AdData;

public class XSAdSdk {
    /**
     * How long a stand-in ad "plays": as long as a usual reward video.
     */
    public static final long AD_LENGTH_MS = 15000;

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();
    }

    public static void showAd(AdData adData, VideoRewardCallback callback) {
        play(callback);
    }

    public static void showRewardVideo(int scene, VideoRewardCallback callback) {
        play(callback);
    }

    /**
     * The callback may be null.
     */
    public static void showInterVideo(String tag, VideoRewardCallback callback) {
        if (callback != null) {
            play(callback);
        }
    }

    private static void play(final VideoRewardCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdPlay();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdOver();
            }
        }, AD_LENGTH_MS);
    }
}
