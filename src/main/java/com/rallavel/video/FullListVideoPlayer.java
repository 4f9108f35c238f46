/*
 * Extends the GSY standard player for a paged, full-screen video list. It turns off swipe
 * gestures, double tap and the mobile-network prompt, and adds a reload label, a spinning loader
 * and a first-frame thumbnail. setUp, startPlayLogic and a 100% cache report all read the cache
 * proxy's address for the video, and a background RxJava job grabs the first frame from that
 * address for the thumbnail. Each changeUiTo* override runs the parent first, then adjusts the
 * bottom bar, reload label or thumbnail and starts or cancels the loader. release clears the
 * per-video flags, the pending frame job and the bitmap so the view can take the next URL.
 */
package com.rallavel.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.lib.R;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 全屏 列表
 */
public class FullListVideoPlayer extends StandardGSYVideoPlayer{
    /**
     * Shown only by changeUiToError; every other state override here hides it.
     */
    private TextView reloadTv;
    /**
     * Created in init rather than inflated, then handed to the parent as its thumbnail view and
     * filled with the grabbed first frame.
     */
    private ImageView thumbIv;
    private Bitmap thumbBitmap;
    /**
     * Endless rotation of the loading indicator, started in init and in the preparing and
     * buffering states, cancelled in the other state overrides and on release.
     */
    private ObjectAnimator loadingAnim;
    private RelativeLayout surfaceContainer;

    private boolean hasCacheVideoFile;//是否有 初始化完成的 本地缓存文件
    /**
     * Address the frame grabber reads; it equals mOriginUrl when no proxy server is available, and
     * release resets it to empty.
     */
    private String videoProxyUrl;//视频代理地址
    /**
     * Set only after a frame has actually been shown, so a failed grab leaves it false and a later
     * call tries again.
     */
    private boolean isLoadThumb;// 是否获取视频第一帧
    private Disposable coverDisposable;// 取消 获取视频缩略图
    /**
     * Set by onPrepared and cleared by release; once true, the preparing and buffering states keep
     * the loading indicator hidden.
     */
    private boolean isPrepared;

    public FullListVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullListVideoPlayer(Context context) {
        super(context);
    }

    public FullListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isShowNetConfirm() {
        //屏蔽 非WIFI 提示
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ltp_list_video_player;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        GSYVideoType.setShowType(4);
        // 屏蔽滑动调整进度相关功能
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;

        reloadTv = findViewById(R.id.reload_tv);

        // MATCH_PARENT with CENTER_CROP makes the frame fill the player and crop the overflow
        // instead of letterboxing it.
        thumbIv = new ImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        thumbIv.setLayoutParams(lp);
        thumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbIv.setVisibility(GONE);
        setThumbImageView(thumbIv);

        // Rotates the indicator from 0 to 359 degrees once per second, linearly and forever, until
        // a state change cancels it.
        loadingAnim = ObjectAnimator.ofFloat(mLoadingProgressBar, "rotation", 0f, 359f);
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnim.setDuration(1000);
        loadingAnim.setInterpolator(new LinearInterpolator());
        loadingAnim.start();

        surfaceContainer = findViewById(R.id.surface_container);

        // Outside the error state a tap toggles play and pause; in the error state it only toggles
        // the controls unless mSurfaceErrorPlay is on, in which case it reports onClickStartError
        // and retries with prepareVideo.
        surfaceContainer.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_ERROR) {
                if (!mSurfaceErrorPlay) {
                    //单击显示或者隐藏 播放/小窗口，播放进度
                    onClickUiToggle(null);
                    return;
                }
                if (mVideoAllCallBack != null) {
                    Debuger.printfLog("onClickStartError");
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, FullListVideoPlayer.this);
                }
                prepareVideo();
            } else {
                clickStartIcon();
            }
        });
    }

    /**
     * Falls back to videoUrl when there is no proxy server; with the HttpProxyCacheServer library
     * a fully cached video comes back as a file URI.
     */
    public String getVideoProxyUrl(String videoUrl){
        HttpProxyCacheServer httpProxyCacheServer = getProxyCacheServer();
        return httpProxyCacheServer != null ? httpProxyCacheServer.getProxyUrl(videoUrl) : videoUrl;
    }

    // 获取视频缓存服务
    public HttpProxyCacheServer getProxyCacheServer() {
        //获取全局的缓存代理
        return ProxyCacheManager.getProxy(getContext().getApplicationContext(), null);
    }

    /**
     * 更新开始播放按钮的图标
     */
    @Override
    protected void updateStartImage() {
        // 这里覆盖父类方法
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The play icon is hidden while playing and shown in every other state, the error
            // state included.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setViewShowState(mStartButton, View.INVISIBLE);// 播放时 去除暂停按钮
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                setViewShowState(mStartButton, View.VISIBLE);
                imageView.setImageResource(R.mipmap.ltp_video_play_btn);
            } else {
                setViewShowState(mStartButton, View.VISIBLE);
                imageView.setImageResource(R.mipmap.ltp_video_play_btn);
            }
        }
    }

    @Override
    public void onCachedPercentUpdate(File file, String url, int percentsAvailable) {
        super.onCachedPercentUpdate(file, url, percentsAvailable);
        // Only a complete cache (100) triggers work here: the proxy address is read again and the
        // first frame is grabbed from it, while lower percentages only reach the parent.
        if(percentsAvailable == 100){
            Log.i("xxx", "onCachedPercentUpdate cacheFile = "+file.getAbsolutePath() + " url = "+ url + " percentsAvailable = "+percentsAvailable);
            videoProxyUrl = getVideoProxyUrl(mOriginUrl);
            Log.i("xxx", "缓存完成之后 加载 封面图 videoProxyUrl = "+videoProxyUrl);
            getFirstFrameCover();// 缓存完成之后 在获取封面图
        }
    }

    /**
     * 开始播放的时候调用
     */
    @Override
    public void startPlayLogic() {
        // The proxy address and cache flag are refreshed before the parent starts playback; this
        // is skipped when no URL is set.
        if (!TextUtils.isEmpty(mOriginUrl)) {
            updateVideoInfo();
        }
        super.startPlayLogic();
    }

    /**
     * 设置播放URL
     *
     * @param url           播放url
     * @param cacheWithPlay 是否边播边缓存
     * @param cachePath     缓存路径
     * @param title         title
     * @param changeState   切换的时候释放surface
     * @return 是否设置成功
     */
    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        // Cache info is refreshed only when the parent accepted the URL; a rejected setUp leaves
        // the previous address and flags as they were.
        boolean isUpdate = super.setUp(url, cacheWithPlay, cachePath, title, changeState);
        if (isUpdate) {
            updateVideoInfo();
        }
        return isUpdate;
    }

    /**
     * A proxy address starting with "file" counts as a local cached copy and starts the frame grab
     * at once; any other address waits until onCachedPercentUpdate reports 100.
     */
    private void updateVideoInfo(){
        videoProxyUrl = getVideoProxyUrl(mOriginUrl);
        if(!TextUtils.isEmpty(videoProxyUrl)){
            hasCacheVideoFile = videoProxyUrl.startsWith("file");

            if(hasCacheVideoFile){
                // 本地有视频 去获取封面图
                getFirstFrameCover();
            }
        }
    }

    /**
     * Grabs the sync frame closest to time 0 of videoProxyUrl; the check below keeps an already
     * shown thumbnail from being fetched again.
     */
    private void getFirstFrameCover(){
        // 加载 视频封面图
        if(isLoadThumb){
            // 已经加载过
            return;
        }

        // subscribeOn runs the retriever on the IO scheduler wherever it sits in the chain, and
        // observeOn delivers the bitmap on the main thread; a null frame becomes an error in
        // RxJava 2, and errors reach the empty handler, leaving the thumbnail unchanged.
        coverDisposable = Observable.just(videoProxyUrl)
                .map(url ->{
                            // Released in finally so the retriever is freed even when
                            // setDataSource or getFrameAtTime throws.
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            try {
                                mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(url));
                                return mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            } finally {
                                mediaMetadataRetriever.release();
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bitmap -> {
                    ImageView currentThumbIv = thumbIv;
                    if(bitmap != null && currentThumbIv != null){
                        thumbBitmap = bitmap;
                        currentThumbIv.setImageBitmap(thumbBitmap);
                        currentThumbIv.setVisibility(VISIBLE);
                        isLoadThumb = true;
                    }
                }, t -> {

                });
    }

    /**
     * Does nothing until a frame has been shown since the last release.
     */
    public void showThumb(){
        if(isLoadThumb && thumbIv != null){
            thumbIv.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        // The listener gets the parent's raw values, and only while playing, before secProgress is
        // adjusted below.
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        // A positive buffered percentage replaces the passed secProgress, and zero keeps it;
        // anything above 94 snaps to 100, so 96 becomes 100 while 94 stays 94.
        int percent = getGSYVideoManager().getBufferedPercentage();
        if(percent>0){
            //加载缓存进度
            secProgress = percent;
        }

        if(secProgress > 94){
            //超过94和时候 就认为一次性加载了
            secProgress = 100;
        }

        // The primary bar moves only on nonzero progress or forceChange, so an unforced zero
        // update leaves it in place; the secondary bar is always set.
        if (mBottomProgressBar != null) {

            // 底部进度条
            if(progress != 0 || forceChange){
                mBottomProgressBar.setProgress((int) progress);
            }
            setSecondaryProgress(secProgress);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        isPrepared = true;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(reloadTv, View.INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // Before the first onPrepared the indicator is shown; afterwards it stays hidden even
        // though the animator is started again.
        setViewShowState(mLoadingProgressBar, isPrepared ? INVISIBLE : VISIBLE);
        setViewShowState(reloadTv, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        if(loadingAnim != null){
            loadingAnim.start();
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);// 播放时 去除 开始按钮
        setViewShowState(reloadTv, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(reloadTv, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(reloadTv, View.INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        // In the error state the reload label replaces the progress bar and start button over the
        // thumbnail, and a tap on the surface takes the error branch set up in init.
        setViewShowState(mBottomProgressBar, INVISIBLE);// 出错时 隐藏进度条
        setViewShowState(reloadTv, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(reloadTv, INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(reloadTv, INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLoadingProgressBar, isPrepared ? INVISIBLE : VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(reloadTv, INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.start();
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLoadingProgressBar, isPrepared ? INVISIBLE : VISIBLE);
        setViewShowState(reloadTv, INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.start();
        }
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(reloadTv, INVISIBLE);
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
    }

    @Override
    public void release() {
        // The parent releases first, then every per-video flag is reset so the next setUp checks
        // the cache again and grabs a new frame.
        super.release();
        isLoadThumb = false;
        isPrepared = false;
        videoProxyUrl = "";
        hasCacheVideoFile = false;
        // Disposing the pending grab keeps its result from being shown after release.
        if(coverDisposable != null && !coverDisposable.isDisposed()){
            coverDisposable.dispose();
            coverDisposable = null;
        }
        if(loadingAnim != null){
            loadingAnim.cancel();
        }
        if(thumbIv != null){
            // The view switches to a black drawable before the bitmap is recycled, so it never
            // draws a recycled bitmap.
            thumbIv.setImageDrawable(new ColorDrawable(Color.BLACK));
        }
        if(thumbBitmap != null){
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // 屏蔽双击
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Controls, thumbnail layout and bottom bar are hidden on detach, so they start hidden
        // when the view is attached again.
        hideAllWidget();
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    public interface OnVideoCacheVideoListener {
        void onVideoCacheFromOrigin();
        void onVideoCacheComplete();
    }
}
