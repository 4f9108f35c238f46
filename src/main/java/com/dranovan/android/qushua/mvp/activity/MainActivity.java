/*
 * Hosts three fragment pages in a ViewPager switched by a bottom tab indicator, under an account
 * header that shows the user's balance and a bubble hint. onCreate builds the fragments or
 * restores them, fills mFragments in a fixed order (answer at 0, task at 1, mine at 2), then wires
 * up the pager and the tabs. onSaveInstanceState stores the same three fragments under matching
 * keys, so a recreated activity reuses them. The presenter handles the first-enter dialog, the
 * bubbles, the amount animation and reward reporting. The lifecycle callbacks pause, resume and
 * release the video SDK and the ExoPlayerManager audio player.
 */
package com.dranovan.android.qushua.mvp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavel.video.VideoSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseActivity;
import com.dranovan.android.qushua.base.BaseFragmentAdapter;
import com.dranovan.android.qushua.model.QSSVideoManager;
import com.dranovan.android.qushua.mvp.fragment.AnswerFragment;
import com.dranovan.android.qushua.mvp.fragment.MineFragment;
import com.dranovan.android.qushua.mvp.fragment.TaskFragment;
import com.dranovan.android.qushua.mvp.presenter.MainPresenter;
import com.dranovan.android.qushua.mvp.view.MainView;
import com.dranovan.android.qushua.utils.DecimalFormatUtils;
import com.dranovan.android.qushua.utils.ScreenUtil;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.dranovan.android.qushua.widget.MainBottomNavigator;
import com.dranovan.android.qushua.widget.RewardPopup;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class MainActivity extends BaseActivity<MainPresenter> implements MainView, View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * List order is the page index: position 2 in onClick, onPageSelected and changeViewpagerItem
     * means mineFragment, and position 0 means answerFragment.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private AnswerFragment answerFragment;
    private TaskFragment taskFragment;
    private MineFragment mineFragment;
    private RelativeLayout rlAccount;
    private TextView tvAmount, tvBubbles;
    private ImageView ivRed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * The code in onCreate after super.onCreate uses mViewPager, mIndicator and the other views,
     * so these lookups must have run by then.
     */
    protected void initView() {
        super.initView();
        rlAccount = findViewById(R.id.rl_account);
        rlAccount.setOnClickListener(this);
        tvBubbles = findViewById(R.id.tv_bubbles);
        mViewPager = findViewById(R.id.main_vp);
        mIndicator = findViewById(R.id.main_bottom_tab);
        ivRed = findViewById(R.id.iv_red);
        tvAmount = findViewById(R.id.tv_amount);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the spacer view to the status bar height, so the content below it starts under the
        // system bar.
        findViewById(R.id.status_bar).getLayoutParams().height = ScreenUtil.getStatusBarHeight();
        if (savedInstanceState == null) {
            answerFragment = new AnswerFragment();
            taskFragment = new TaskFragment();
            mineFragment = new MineFragment();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            answerFragment = (AnswerFragment) fm.getFragment(savedInstanceState, "answerFragment");
            taskFragment = (TaskFragment) fm.getFragment(savedInstanceState, "taskFragment");
            mineFragment = (MineFragment) fm.getFragment(savedInstanceState, "mineFragment");
            // If any one fragment failed to restore, all three are replaced with new instances, so
            // the pager never mixes restored and missing pages.
            if (answerFragment == null || taskFragment == null || mineFragment == null) {
                answerFragment = new AnswerFragment();
                taskFragment = new TaskFragment();
                mineFragment = new MineFragment();
            }
        }
        // Clearing first keeps the list at exactly three entries in page order.
        mFragments.clear();
        mFragments.add(answerFragment);
        mFragments.add(taskFragment);
        mFragments.add(mineFragment);
        initViewPager();
        initBottomTab();

        exoPlayerManager = new ExoPlayerManager();
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.showFirstEnterDialog(this);
        // The SDK returns the balance as a string; it is parsed to a float, formatted, and a
        // currency unit is appended.
        tvAmount.setText(DecimalFormatUtils.getFormatValue(Float.parseFloat(XSBusiSdk.getUserAmount())) + "元");
        mPresenter.setBubbles(this, tvBubbles);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fm = getSupportFragmentManager();
        // putFragment only works for a fragment currently added to the FragmentManager, so nothing
        // is saved unless all three are attached. onCreate then sees the missing keys and builds
        // new fragments.
        if (answerFragment == null || !answerFragment.isAdded() || taskFragment == null || !taskFragment.isAdded() || mineFragment == null || !mineFragment.isAdded()) {
            return;
        }
        fm.putFragment(outState, "answerFragment", answerFragment);
        fm.putFragment(outState, "taskFragment", taskFragment);
        fm.putFragment(outState, "mineFragment", mineFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account:
                // Tapping the account header jumps straight to the mine page (index 2) without a
                // scroll animation.
                mViewPager.setCurrentItem(2, false);
                break;
        }
    }

    private void initViewPager() {
        mViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager()).setList(mFragments));
        // There are only three pages, so a limit of 3 keeps every fragment alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The header is hidden on the mine page. Bubbles are refreshed only on page 0; on
                // every other page they are hidden.
                rlAccount.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                if (position == 0) {
                    mPresenter.setBubbles(MainActivity.this, tvBubbles);
                } else {
                    tvBubbles.setVisibility(View.GONE);
                }
            }
        });
    }

    private MagicIndicator mIndicator;
    private MainBottomNavigator mainBottomNavigator;

    private void initBottomTab() {
        mainBottomNavigator = new MainBottomNavigator(this, v -> {
            // Each tab view carries its page index as its tag, and that index is passed straight
            // to the pager.
            int position = (int) v.getTag();
            mViewPager.setCurrentItem(position, false);
        });
        mIndicator.setNavigator(mainBottomNavigator);
        // Binding lets pager scrolls and page changes move the indicator, while the tab click
        // listener above drives the pager in the other direction.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        updateTaskDotNum();
    }

    @Override
    public void updateTipsView(Spanned bubbleStr, Spanned dialogStr) {

    }

    private void updateTaskDotNum() {

    }

    /**
     * Shows the reward popup, animates the balance, refreshes the bubbles when page 0 is showing,
     * reports the credited amount, then plays the reward sound.
     */
    public void onShowRewardAnim(boolean isShowRed, float amount) {
        //显示动画
        RewardPopup.showRewardPopup(this, isShowRed, amount, ivRed);
        mPresenter.showAmountAnim(this, tvAmount, rlAccount);
        if (mViewPager.getCurrentItem() == 0) {
            mPresenter.setBubbles(this, tvBubbles);
        }
        //上报到账
        mPresenter.reportAccount(amount);
        // The player is created in onCreate, so this check only matters if the method is called
        // before that.
        if (exoPlayerManager != null) {
            exoPlayerManager.playRawFile(R.raw.reward_bgm);
        }
    }

    public void changeViewpagerItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    public void onFirstDialogDismiss() {
        if (answerFragment != null) {
            answerFragment.showFirstGuide();
        }
    }

    private ExoPlayerManager exoPlayerManager;

    public void onPause() {
        super.onPause();
        VideoSdk.onVideoPause();
        if (exoPlayerManager != null) {
            exoPlayerManager.pause();
        }
    }

    public void onResume() {
        super.onResume();
        // Video playback belongs to page 0, so it resumes only when that page is current. onPause,
        // by contrast, always pauses it.
        if (mViewPager.getCurrentItem() == 0) {
            VideoSdk.onVideoResume();
        }
        if (exoPlayerManager != null) {
            exoPlayerManager.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all videos, the shared QSSVideoManager and the audio player, so none of them
        // outlive the activity.
        VideoSdk.releaseAllVideos();
        QSSVideoManager.getInstance().onDestroy();
        if (exoPlayerManager != null) {
            exoPlayerManager.releasePlayer();
        }
    }

}
