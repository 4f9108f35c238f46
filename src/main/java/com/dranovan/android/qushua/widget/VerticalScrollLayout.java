package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * Vertical ticker: shows the adapter's rows one at a time, each sliding up out of view as the
 * next slides in, and starts over after the last. ViewFlipper runs the timer only while the view
 * is attached to a visible window, so it stops when the view is detached.
 */
public class VerticalScrollLayout extends ViewFlipper {

    private static final int FLIP_INTERVAL = 2000;
    private static final int ANIM_DURATION = 500;

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setFlipInterval(FLIP_INTERVAL);
    }

    /**
     * Builds one child per adapter row and starts scrolling.
     */
    public void setAdapter(BaseAdapter adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        startFlipping();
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
