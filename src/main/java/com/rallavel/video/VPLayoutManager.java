/*
 * Makes a RecyclerView page like a pager. A PagerSnapHelper attached in onAttachedToWindow snaps
 * scrolling to one item at a time, and the manager listens to its own children to report pages.
 * Attaching a child fires onPageSelected and detaching fires onPageRelease, both with a direction
 * taken from the last scroll delta kept in mDrift. When scrolling settles, the snapped item is
 * reported through onPageSelectedWithScrollIdle, and every callback is skipped while no listener
 * is set.
 */
package com.rallavel.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class VPLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener{
    private OnViewPagerListener mOnViewPagerListener;
    private Context context;
    /**
     * Last dy given to scrollVerticallyBy; +30 makes isNext true, while -30 or the initial 0 makes
     * it false.
     */
    private int mDrift;//位移，用来判断移动方向

    //帮助类
    private PagerSnapHelper mPagerSnapHelper;


    /**
     * Defaults to a vertical, non-reversed list.
     */
    public VPLayoutManager(Context context) {
        this(context, LinearLayoutManager.VERTICAL,false);
    }

    public VPLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;

        //初始化帮助类
        mPagerSnapHelper = new PagerSnapHelper();
    }

    //将帮助类绑定到recycleview
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Registers for child attach and detach (once, however often the list is re-attached)
        // before the snap helper is attached, so page callbacks follow each snapped page.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
        //绑定到recycleview
        mPagerSnapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    //获取屏幕高度
    public int getScreenHeight() {
        // Display height in pixels from the application resources, not the RecyclerView's own
        // height.
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    //**************划入划出的回调************
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Fires as soon as a child attaches, which can be before it snaps into place; isBottom is
        // true only for the last position, for example position 9 of 10 items.
        int position = getPosition(view);
        if (mOnViewPagerListener != null) {
            // isNext: the last scroll delta went forward.
            mOnViewPagerListener.onPageSelected(mDrift > 0,position,position==getItemCount()-1);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (mOnViewPagerListener != null) {
            mOnViewPagerListener.onPageRelease(mDrift > 0, getPosition(view));
        }
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.mOnViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state reports, using the view the snap helper settles on; with no snap
        // view, as in an empty list, nothing is reported.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = mPagerSnapHelper.findSnapView(this);
            if (null != view) {
                int index = getPosition(view);
                Log.i("xxx","onPageSelectedWithScrollIdle position = "+index+ " isBottom = "+(index == getItemCount() - 1));
                if (mOnViewPagerListener != null) {
                    mOnViewPagerListener.onPageSelectedWithScrollIdle(index, index == getItemCount() - 1);
                }
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is always allowed, whatever orientation was passed to the
        // constructor.
        return true;
    }

    public interface OnViewPagerListener{
        void onPageSelectedWithScrollIdle(int index,boolean isBottom);
        void onPageSelected(boolean isNext, int index,boolean isBottom);
        void onPageRelease(boolean isNext, int index);
    }
}
