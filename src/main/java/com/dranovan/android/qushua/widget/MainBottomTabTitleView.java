/*
 * One bottom tab whose icon comes from main_bottom_tab_item. The selection callbacks set the
 * selected or unselected drawable for that tab's index. Drag-progress callbacks are ignored, so
 * the icon changes only when selection settles.
 */
package com.dranovan.android.qushua.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.android.qushua.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MainBottomTabTitleView extends CommonPagerTitleView {

    public MainBottomTabTitleView(Context context) {
        super(context);
        // Inflating with a null root means the layout's root layout params are ignored;
        // setContentView then sizes the view inside this title.
        View view = LayoutInflater.from(context).inflate(R.layout.main_bottom_tab_item, null);
        final ImageView tabImg = view.findViewById(R.id.tab_img);
        setContentView(view);
        setOnPagerTitleChangeListener(new OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                tabImg.setImageResource(getTabImg(index, true));
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                tabImg.setImageResource(getTabImg(index, false));
            }

            // Left empty, so no partial transition happens while paging.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
    }

    /**
     * Index 0 maps to answer and 1 to task; every other index, including negatives, falls to mine.
     */
    private int getTabImg(int index, boolean isSelected) {
        switch (index) {
            case 0:
                return isSelected ? R.mipmap.main_bottom_tab_answer_selected : R.mipmap.main_bottom_tab_answer_unselected;
            case 1:
                return isSelected ? R.mipmap.main_bottom_tab_task_selected : R.mipmap.main_bottom_tab_task_unselected;
            default:
                return isSelected ? R.mipmap.main_bottom_tab_mine_selected : R.mipmap.main_bottom_tab_mine_unselected;
        }
    }
}
