/*
 * Sets up app-wide services when the Application is created and keeps that instance in a static
 * field, so getContext and getApplication can hand out a Context. onCreate installs MultiDex, sets
 * Umeng page collection to manual mode, initialises the MMKV and storage helpers, sets the ijk
 * player log level and loads the video list. It then starts the Valrera SDK with the main
 * activity's class name.
 */
package com.dranovan.android.qushua;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.umeng.analytics.MobclickAgent;
import com.valrera.android.sdk.ValreRaApplication;
import com.dranovan.android.qushua.model.QSSVideoManager;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.storage.StorageUtil;

public class QSSApplication extends Application {

    private static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the helpers below run, so getContext already returns this instance while
        // they initialise.
        mApplication = this;

        MultiDex.install(this);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MMKVUtil.getInstance().init(this);
        StorageUtil.init(this);
        ijkPlayer();
        initDemoData();

        ValreRaApplication.init(this, MainActivity.class.getName(), "");
    }

    public static Context getContext() {
        return mApplication;
    }

    public static Application getApplication() {
        return mApplication;
    }

    private void ijkPlayer() {
        IjkPlayerManager.setLogLevel(8);
    }

    /**
     * 初始化视频列表
     */
    private void initDemoData() {
        QSSVideoManager.getInstance().initQuestionData("video_list_a.json");
    }
}
