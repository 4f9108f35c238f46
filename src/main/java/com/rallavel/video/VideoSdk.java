/*
 * Static helpers around GSYVideoPlayer for a paged video list. They build a player option set,
 * bind it to a player, create the paging layout manager and forward page lifecycle calls. The
 * lifecycle helpers act on the library's shared GSYVideoManager rather than on any one player.
 */
package com.rallavel.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 视频组件控制
 */
public class VideoSdk {

    /**
     * 创建列表视频 配置 配置器
     */
    public static GSYVideoOptionBuilder createListVideoOption(String originUrl, int playPosition, String playTag){
        // Passes a GSYSampleCallBack so callers with no callback still supply a non-null one.
        return createListVideoOption(originUrl, playPosition, playTag, new GSYSampleCallBack());
    }

    /**
     * 创建列表视频 配置 配置器
     */
    public static GSYVideoOptionBuilder createListVideoOption(String originUrl, int playPosition, String playTag, VideoAllCallBack gsySampleCallBack){
        // Every list item gets the same fixed settings: cache while playing, loop, start as soon
        // as prepared, and no touch gestures or auto-rotation. Only the URL, play tag, position
        // and callback differ per item.
        return new GSYVideoOptionBuilder()
                .setIsTouchWiget(false)
                .setPlayTag(playTag)
                .setUrl(originUrl)
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(playPosition)
                .setStartAfterPrepared(true)
                .setLooping(true)
                .setVideoAllCallBack(gsySampleCallBack);
    }

    /**
     * 播放器获绑定播放组件
     */
    public static void videoOptionBindPlayer(GSYVideoOptionBuilder gsyVideoOption, GSYBaseVideoPlayer player){
        // build applies the collected options to the given player.
        gsyVideoOption.build(player);
    }

    /**
     * 获取viewPager 单页布局样式layoutManager
     */
    public static VPLayoutManager createVideoListLayoutManager(Context context, VPLayoutManager.OnViewPagerListener listener){
        // Always vertical and not reversed, with the listener set before the manager is returned.
        VPLayoutManager layoutManager = new VPLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOnViewPagerListener(listener);
        return layoutManager;
    }

    /**
     * 页面可见 视频恢复播放
     */
    public static void onVideoResume(){
        GSYVideoManager.onResume(true);
    }

    /**
     * 页面不可见 视频暂停播放
     */
    public static void onVideoPause(){
        GSYVideoManager.onPause();
    }

    /**
     * 视频释放
     */
    public static void releaseAllVideos(){
        GSYVideoManager.releaseAllVideos();
    }
}
