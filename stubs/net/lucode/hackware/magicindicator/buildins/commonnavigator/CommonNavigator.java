// Replaces MagicIndicator's CommonNavigator (library not served by the registry): a row of tabs that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs are built when the navigator is attached to its MagicIndicator, and the current page (0 at
 * first) is marked selected then. In adjust mode the tabs share the width evenly, otherwise each keeps
 * its own width. No indicator is drawn.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private final List<IPagerTitleView> mTitleViews = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mAttached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean is) {
        mAdjustMode = is;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) {
            init();
        }
    }

    /**
     * The index-th tab, or null before the tabs are built.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        return index < mTitleViews.size() ? mTitleViews.get(index) : null;
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    private void init() {
        removeAllViews();
        mTitleViews.clear();
        if (mAdapter == null) {
            return;
        }
        LinearLayout titleContainer = new LinearLayout(getContext());
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            mTitleViews.add(titleView);
            titleContainer.addView((View) titleView, mAdjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(mCurrentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Pages position and position + 1 share the screen; positionOffset of the second one shows.
        if (positionOffset > 0 && position + 1 < mTitleViews.size()) {
            int count = mTitleViews.size();
            if (mCurrentIndex == position) {
                mTitleViews.get(position).onLeave(position, count, positionOffset, false);
                mTitleViews.get(position + 1).onEnter(position + 1, count, positionOffset, false);
            } else {
                mTitleViews.get(position + 1).onLeave(position + 1, count, 1 - positionOffset, true);
                mTitleViews.get(position).onEnter(position, count, 1 - positionOffset, true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        for (int i = 0; i < mTitleViews.size(); i++) {
            if (i == position) {
                mTitleViews.get(i).onSelected(i, mTitleViews.size());
            } else {
                mTitleViews.get(i).onDeselected(i, mTitleViews.size());
            }
        }
    }
}
