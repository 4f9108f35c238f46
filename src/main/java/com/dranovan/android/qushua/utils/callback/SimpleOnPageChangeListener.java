/*
 * Empty versions of all three ViewPager page-change callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.dranovan.android.qushua.utils.callback;

import android.support.v4.view.ViewPager;

public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
