/*
 * Implements all three VPLayoutManager page callbacks as empty methods, so every page event is
 * received and ignored.
 */
package com.rallavel.video;

public class SampleViewPagerListener implements VPLayoutManager.OnViewPagerListener{
    @Override
    public void onPageRelease(boolean isNext, int index) {

    }

    @Override
    public void onPageSelected(boolean isNext, int index, boolean isBottom) {

    }

    @Override
    public void onPageSelectedWithScrollIdle(int index, boolean isBottom) {

    }
}
