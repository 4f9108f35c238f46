/*
 * Looks up an ad placement ID from an ad-type string. For full video and reward video, a placement
 * registered for the current channel in the two static maps wins over the built-in default. The
 * other types always get a fixed ID.
 */
package com.valrera.android.sdk.mediation.topon;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

/**
 * Maps ad types to placement IDs, letting a per-channel override in the static maps win over the
 * built-in default for full and reward video.
 */
public class ATAdID {

    public static final String APPID = "YOUR_TOPON_APP_ID";
    public static final String APP_SECRET = "YOUR_TOPON_APP_SECRET";
    //激励视频id
    public static final String REWARD_VIDEO = "reward_video";
    //插屏id
    public static final String INTERSTITIAL = "interstitial";
    //全屏视频插屏id
    public static final String FULL_VIDEO = "full_video";
    //原生id
    public static final String NATIVE_AD = "native";
    //Banner id
    public static final String BANNER_AD = "banner";

    //开屏广告
    public static final String SPLASH_PLACEMENTID = "b6256f0dd3573c";

    //激励视频id
    private static final String REWARD_PLACEMENTID = "b6256f0db7b156";
    //激励视频2id
    private static final String REWARD_PLACEMENTID2 = "b6256f0db66300";
    //插屏id
    private static final String INTERSTITIAL_PLACEMENTID = "b6256f0dd5e913";
    //全屏视频插屏id
    private static final String FULL_PLACEMENTID = "b6256f0dc1b10b";
    //原生id
    private static final String NATIVE_PLACEMENTID = "b6221b270ef682";
    //Banner id
    private static final String BANNER_PLACEMENTID = "b6221b271eda6d";

    /**
     * Keyed by the channel name from ChannelTools.getChannel(). getAdID falls back to the default
     * placement when the key is missing or maps to null.
     */
    public static HashMap<String, String> hashMapFull = new HashMap<String, String>();
    public static HashMap<String, String> hashMapReward = new HashMap<String, String>();

    public static void init(){
    }


    /**
     * type must be non-null, because type.equals is called on it. An unrecognised type returns
     * null. Example: type "full_video" on a channel with no entry in hashMapFull gives
     * FULL_PLACEMENTID, while the same type on a channel mapped to "x" gives "x".
     */
    public static String getAdID(String type){
        String channelName = ChannelTools.getChannel();
        if(type.equals(FULL_VIDEO)){
            if(hashMapFull.get(channelName) == null){
                return FULL_PLACEMENTID;
            }else {
                return hashMapFull.get(channelName);
            }

        }else if(type.equals(REWARD_VIDEO)){
            if(hashMapReward.get(channelName) == null){
                return REWARD_PLACEMENTID;
            }else {
                return hashMapReward.get(channelName);
            }

        }else if(type.equals(INTERSTITIAL)){
            // Interstitial, native and banner have no per-channel override.
            return INTERSTITIAL_PLACEMENTID;

        }else if(type.equals(NATIVE_AD)){
            return NATIVE_PLACEMENTID;

        }else if(type.equals(BANNER_AD)){
            return BANNER_PLACEMENTID;

        }

        return null;
    }

    /**
     * Returns the default reward placement directly, ignoring any per-channel entry in
     * hashMapReward.
     */
    public static String getRewardAdId(){
       return REWARD_PLACEMENTID;
    }

    /**
     * The second reward placement cannot be reached through getAdID; this getter is its only
     * accessor.
     */
    public static String getReward2AdId(){
        return REWARD_PLACEMENTID2;
    }

    public static String getInterAdId(){
        return INTERSTITIAL_PLACEMENTID;
    }

}
