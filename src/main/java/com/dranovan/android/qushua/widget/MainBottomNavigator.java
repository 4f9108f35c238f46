/*
 * Bottom tab bar with three tabs that stretch evenly and have no indicator. Each title is a
 * MainBottomTabTitleView tagged with its index, and all of them share one click listener, which
 * reads the tag to tell which tab was tapped. updateDotNum shows or hides a number badge on one
 * tab.
 */
package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dranovan.android.qushua.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class MainBottomNavigator extends CommonNavigator {

    private final View.OnClickListener titleOnClickListener;

    public MainBottomNavigator(Context context, View.OnClickListener titleOnClickListener) {
        super(context);
        this.titleOnClickListener = titleOnClickListener;
        initView();
    }

    private void initView() {
        // Adjust mode spreads the three titles across the full width instead of letting them
        // scroll.
        setAdjustMode(true);
        setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                MainBottomTabTitleView mainBottomTabTitleView = new MainBottomTabTitleView(context);
                // The tag holds the index as an Integer; this is how the shared listener tells the
                // tabs apart.
                mainBottomTabTitleView.setTag(index);
                mainBottomTabTitleView.setOnClickListener(titleOnClickListener);
                return mainBottomTabTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator is drawn under the selected tab.
                return null;
            }
        });
    }

    public void updateDotNum(int index, boolean isShow, int num) {
        // The index must be 0 to 2, and the titles must already be built by the adapter, because
        // the cast and the task_dot lookup depend on them.
        MainBottomTabTitleView mainBottomTabTitleView = (MainBottomTabTitleView) getPagerTitleView(index);
        TextView dotTv = mainBottomTabTitleView.findViewById(R.id.task_dot);
        if (isShow) {
            dotTv.setVisibility(View.VISIBLE);
            dotTv.setText(String.valueOf(num));
        } else {
            dotTv.setVisibility(View.GONE);
        }
    }
}
