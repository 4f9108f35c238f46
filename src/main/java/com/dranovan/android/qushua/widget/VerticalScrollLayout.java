package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewAnimator;

/**
 * Vertical ticker: shows the adapter's rows one at a time, each sliding up out of view as the
 * next slides in, and starts over after the last. It scrolls only while attached to a window.
 */
public class VerticalScrollLayout extends ViewAnimator {

    private static final int SCROLL_INTERVAL = 2000;
    private static final int ANIM_DURATION = 500;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Builds one child per adapter row; scrolling starts once the view is attached.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        if (isAttachedToWindow()) {
            startScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker when the view goes away, for example when its dialog is dismissed.
        removeCallbacks(mScrollRunnable);
    }

    private void startScroll() {
        removeCallbacks(mScrollRunnable);
        if (getChildCount() > 1) {
            postDelayed(mScrollRunnable, SCROLL_INTERVAL);
        }
    }

    /**
     * Moves by a fraction of the view's own height.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }
}
