// Replaces GSYVideoPlayer's StandardGSYVideoPlayer (library not served by the registry): the player's views and UI states.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.lib.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Inflates the layout named by getLayoutId() and binds its views by id: surface_container (required),
 * start, loading, thumb and bottom_progressbar (each may be missing). Fields here get no initialisers,
 * because the constructors run init() before they would be assigned.
 */
public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    // Swipe gestures (seek, volume, brightness) switches; this replacement has no swipe gestures.
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected RelativeLayout mThumbImageViewLayout;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getLayoutId();

    @Override
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        ViewGroup surfaceContainer = findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mThumbImageViewLayout = findViewById(R.id.thumb);

        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        // A tap on the surface prepares again after an error, or else shows or hides the controls.
        surfaceContainer.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_ERROR && mSurfaceErrorPlay) {
                prepareVideo();
            } else {
                onClickUiToggle(null);
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
        // Only watches for double taps; the taps still reach the click listener.
        surfaceContainer.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return false;
        });
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Puts view into the thumb layout as the cover, in place of any earlier one.
     */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Marks the start icon selected while playing, so a selector drawable can show a pause icon.
     */
    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    @Override
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (mGSYVideoProgressListener != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mGSYVideoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
        if (mBottomProgressBar != null && (progress != 0 || forceChange)) {
            mBottomProgressBar.setProgress((int) progress);
        }
        setSecondaryProgress(secProgress);
    }

    protected void setSecondaryProgress(long secProgress) {
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setSecondaryProgress((int) secProgress);
        }
    }

    /**
     * Shows the controls of the current state if the start icon is hidden, else hides them.
     */
    protected void onClickUiToggle(MotionEvent e) {
        boolean show = mStartButton == null || mStartButton.getVisibility() != VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (show) changeUiToPreparingShow(); else changeUiToPrepareingClear();
                break;
            case CURRENT_STATE_PLAYING:
                if (show) changeUiToPlayingShow(); else changeUiToClear();
                break;
            case CURRENT_STATE_PAUSE:
                if (show) changeUiToPauseShow(); else changeUiToClear();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (show) changeUiToCompleteShow(); else changeUiToCompleteClear();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (show) changeUiToPlayingBufferingShow(); else changeUiToPlayingBufferingClear();
                break;
        }
    }

    /**
     * Double tap on the surface: pauses or resumes.
     */
    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
        }
    }

    protected void hideAllWidget() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToPauseShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToCompleteShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToError() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        updateStartImage();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToCompleteClear() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        updateStartImage();
    }

    protected void changeUiToPlayingBufferingClear() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        updateStartImage();
    }

    protected void changeUiToClear() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
    }
}
