/*
 * ViewPager whose swiping stays off until setSlide(true). While it is off, the pager neither
 * intercepts touches nor reacts to them, so children still receive touches. Pages can then change
 * only from code.
 */
package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * False by default, so a new pager ignores swipes.
     */
    private boolean isSlide = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isSlide) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Never intercepting lets child views keep their own touches.
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isSlide) {
            return super.onTouchEvent(ev);
        } else {
            // consume the event so the pager does not swipe
            return true;
        }
    }
}
