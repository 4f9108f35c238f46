// Replaces GSYVideoPlayer's GSYBaseVideoPlayer (library not served by the registry): the play state machine.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;

/**
 * Player view: every state change goes through setStateAndUi, which calls the UI hook of the new state.
 * The media engine is GSYVideoManager's stand-in, which decodes nothing; only one player is active at a time.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    // Initialised before the constructors call init(), unlike the fields of subclasses.
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mSurfaceErrorPlay = true;
    private boolean mStartAfterPrepared = true;
    private boolean mPauseBeforePrepared;
    protected String mOriginUrl;
    protected String mTitle;
    private boolean mCache;
    private File mCachePath;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    private HttpProxyCacheServer mProxy;

    // The cache reports from any thread; only the URL this player plays is passed on, on the main thread.
    private final CacheListener mCacheListener = (cacheFile, url, percentsAvailable) -> mHandler.post(() -> {
        if (url.equals(mOriginUrl)) {
            onCachedPercentUpdate(cacheFile, url, percentsAvailable);
        }
    });

    // About once a second while playing or paused; nothing is decoded, so there is no position or
    // duration, only what the cache holds.
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setProgressAndTime(0, getGSYVideoManager().getBufferedPercentage(), 0, 0, false);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected abstract void init(Context context);

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToPlayingBufferingShow();

    /**
     * progress and secProgress in percent, times in ms; forceChange also sets a progress of 0.
     */
    protected abstract void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange);

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mHandler.removeCallbacks(mProgressTask);
                mHandler.postDelayed(mProgressTask, 1000);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, title, true);
    }

    /**
     * Takes the video to play; an active player stops first, since it no longer plays what it holds.
     */
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        if (isCurrentPlayer()) {
            GSYVideoManager.releaseAllVideos();
        }
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /**
     * True to ask before playing over mobile data; this replacement has no such dialog, so a player
     * that asks for it is not started from the start icon.
     */
    protected boolean isShowNetConfirm() {
        return false;
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
    }

    /**
     * Makes this the active player and prepares mOriginUrl, through the cache proxy when caching: a
     * fully cached video plays from its file.
     */
    protected void prepareVideo() {
        if (mProxy != null) {
            mProxy.unregisterCacheListener(mCacheListener);
        }
        mProxy = mCache ? ProxyCacheManager.getProxy(getContext().getApplicationContext(), mCachePath) : null;
        String url = mOriginUrl;
        if (mProxy != null) {
            url = mProxy.getProxyUrl(mOriginUrl);
            if (!url.startsWith("file")) {
                mProxy.registerCacheListener(mCacheListener, mOriginUrl);
            }
        }
        GSYVideoManager.instance().prepare(this, url);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (isShowNetConfirm()) {
                return;
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            }
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * The engine has prepared the video: it plays at once when startAfterPrepared and no pause came
     * while preparing, else it waits paused.
     */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(mStartAfterPrepared && !mPauseBeforePrepared ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE);
        mPauseBeforePrepared = false;
        setProgressAndTime(0, getGSYVideoManager().getBufferedPercentage(), 0, 0, true);
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    /**
     * This player is no longer the active one (another one prepared, or all videos were released).
     */
    public void onCompletion() {
        if (mProxy != null) {
            mProxy.unregisterCacheListener(mCacheListener);
            mProxy = null;
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * How much of mOriginUrl the cache holds; 100 once the file is complete.
     */
    public void onCachedPercentUpdate(File file, String url, int percentsAvailable) {
        if (isCurrentPlayer()) {
            getGSYVideoManager().setBufferedPercentage(percentsAvailable);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Releases the media engine if this is the active player.
     */
    public void release() {
        if (isCurrentPlayer()) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    protected GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    private boolean isCurrentPlayer() {
        return GSYVideoManager.instance().getCurrentPlayer() == this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mProgressTask);
    }
}
