/*
 * Drives the withdraw page: balance, level, progress toward the next lucky draw, a lucky-withdraw
 * list, a three-column grid of withdraw tiers, and the conditions text for the selected tier. Each
 * time the page becomes visible it asks MinePresenter for the withdraw config, and
 * getWithdrawConfigSuccess fills every view from the result and from XSBusiSdk. Tapping withdraw
 * shows a WeChat login dialog when no account is bound; otherwise it sends the selected tier to
 * the presenter. withdrawConfigBean and currentPosition are shared by the click, login and
 * item-selection paths. Delayed work runs on a lazily created main-thread handler, whose pending
 * callbacks are dropped in onDestroyView.
 */
package com.dranovan.android.qushua.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseFragment;
import com.dranovan.android.qushua.dialog.WithdrawSuccessDialog;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.activity.SettingActivity;
import com.dranovan.android.qushua.mvp.activity.WithdrawHistoryActivity;
import com.dranovan.android.qushua.mvp.adapter.LuckWithdrawAdapter;
import com.dranovan.android.qushua.mvp.adapter.WithdrawAdapter;
import com.dranovan.android.qushua.mvp.presenter.MinePresenter;
import com.dranovan.android.qushua.mvp.view.MineView;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.utils.ScreenUtil;

public class MineFragment extends BaseFragment<MinePresenter> implements MineView, View.OnClickListener, WithdrawAdapter.OnItemClickListener, LuckWithdrawAdapter.OnTimeOverListener {
    private ImageView ivUserIcon;
    private TextView tvUserLevel, tvAmount, tvConditions, tvItemInstructions, tvWithdrawConditions, tvAttention;
    private ProgressBar pbAnswerLuck;
    private LuckWithdrawAdapter luckWithdrawAdapter;
    private WithdrawAdapter withdrawAdapter;

    private ImageView iv03Guide, ivWithdrawGuide;

    /**
     * Index into withdrawConfigBean.withdrawConfigs of the selected tier. It is kept equal to the
     * position given to withdrawAdapter.setCurrentPosition.
     */
    private int currentPosition;
    /**
     * Stays null until the first successful config load. The withdraw button and the post-login
     * callback both return early while it is null.
     */
    private WithdrawConfigBean withdrawConfigBean;
    /**
     * Created on the main looper by the first call to onWxLoginSuccess or onTimeOver, and reused
     * after that.
     */
    private Handler handler;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.qss_fragment_mine;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBar = view.findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // Gives the placeholder view the status bar's height so the content below starts under the
        // system bar.
        layoutParams.height = ScreenUtil.getStatusBarHeight();


        ivUserIcon = view.findViewById(R.id.iv_user_icon);
        tvUserLevel = view.findViewById(R.id.tv_user_level);
        TextView tvHistory = view.findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        TextView tvSetting = view.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);

        tvAmount = view.findViewById(R.id.tv_amount);
        tvConditions = view.findViewById(R.id.tv_conditions);
        pbAnswerLuck = view.findViewById(R.id.pb_answer_luck);
        ImageView ivToAnswer = view.findViewById(R.id.iv_to_answer);
        ivToAnswer.setOnClickListener(this);

        RecyclerView rvLuckWithdraw = view.findViewById(R.id.rv_luck_withdraw);
        rvLuckWithdraw.setLayoutManager(new LinearLayoutManager(getActivity()));
        luckWithdrawAdapter = new LuckWithdrawAdapter(getActivity(), R.layout.item_luck_withdraw);
        rvLuckWithdraw.setAdapter(luckWithdrawAdapter);
        luckWithdrawAdapter.setOnTimeOverListener(this);

        RecyclerView rvWithdraw = view.findViewById(R.id.rv_withdraw);
        // Three tiers per row; the adapter marks the selected tier from currentPosition.
        rvWithdraw.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        withdrawAdapter = new WithdrawAdapter(getActivity(), R.layout.item_withdraw);
        withdrawAdapter.setOnItemClickListener(this);
        rvWithdraw.setAdapter(withdrawAdapter);


        tvItemInstructions = view.findViewById(R.id.tv_item_instructions);
        tvWithdrawConditions = view.findViewById(R.id.tv_withdraw_conditions);
        tvAttention = view.findViewById(R.id.tv_attention);

        iv03Guide = view.findViewById(R.id.iv_03_guide);
        ivWithdrawGuide = view.findViewById(R.id.iv_withdraw_guide);
        ImageView ivWithdraw = view.findViewById(R.id.iv_withdraw);
        ivWithdraw.setOnClickListener(this);

        // Shows the user icon straight away, before any config request has returned.
        mPresenter.initUserIcon(getActivity(), ivUserIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_answer:
                // Switches MainActivity's pager to page 0 only while getActivityStatus reports
                // true; the cast assumes the host is MainActivity.
                if (!getActivityStatus()) return;
                ((MainActivity) getActivity()).changeViewpagerItem(0);
                break;
            case R.id.tv_history:
                startActivity(new Intent(getActivity(), WithdrawHistoryActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_withdraw:
                // Repeated taps within FastClickUtils' window are ignored, so a single tap can't
                // start two withdraw checks.
                if (FastClickUtils.isFastClick()) return;
                if (!XSBusiSdk.isWXBind()) { //微信登录
                    mPresenter.getWxLoginDialog(getActivity()).show();
                } else {
                    // withdrawConfigBean is set only by getWithdrawConfigSuccess; a tap before the
                    // first load succeeds does nothing.
                    if (withdrawConfigBean == null) return;
                    // Sends the selected tier together with the user level from the last loaded
                    // config.
                    WithdrawItemV3 withdrawItem = withdrawConfigBean.withdrawConfigs.get(currentPosition);
                    mPresenter.checkWithdraw(getActivity(), withdrawItem, withdrawConfigBean.level);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this whenever the page is shown or hidden, so the config is reloaded on
        // every return to this tab.
        if (isVisibleToUser) {
            onRefreshView();
        }
    }

    //请求提现配置
    private void onRefreshView() {
        mPresenter.getWithdrawConfig(getActivity());
    }

    @Override
    public void getWithdrawConfigSuccess(WithdrawConfigBean bean) {
        this.withdrawConfigBean = bean;
        luckWithdrawAdapter.setData(XSBusiSdk.getLuckyDrawRewards());
        tvAmount.setText(XSBusiSdk.getUserAmount() + "元");
        // Users who already have a small withdrawal start on tier index 1, which needs at least
        // two configs. Other users start on index 0 and see the guide animation.
        if (XSBusiSdk.hasWithdrawSmall()) {
            currentPosition = 1;
            withdrawAdapter.setCurrentPosition(1);
            initWithdrawInfo(bean.withdrawConfigs.get(1));
        } else {
            currentPosition = 0;
            withdrawAdapter.setCurrentPosition(0);
            initWithdrawInfo(bean.withdrawConfigs.get(0));
            mPresenter.initGuideAnim(iv03Guide, ivWithdrawGuide);
        }
        // Data is set after the bean is stored, so any grid item the user can tap implies
        // withdrawConfigBean is non-null.
        withdrawAdapter.setData(bean.withdrawConfigs);

        tvUserLevel.setText("等级：" + this.withdrawConfigBean.level);
        // Counts the correct answers still needed to reach the next multiple of getAwCount.
        // Example: SUC 7, Aw 5 gives answerCount 2, needCount 10-7=3 and progress 5-3=2. At SUC
        // 10, needCount is 5 and progress is 0, so needCount ranges over 1..Aw.
        int answerCount = XSBusiSdk.getSUCCount() / XSBusiSdk.getAwCount() + 1;
        int needCount = answerCount * XSBusiSdk.getAwCount() - XSBusiSdk.getSUCCount();
        pbAnswerLuck.setMax(XSBusiSdk.getAwCount());
        pbAnswerLuck.setProgress(XSBusiSdk.getAwCount() - needCount);
        // needCount is put into the resource string and the result is rendered as HTML.
        tvConditions.setText(Html.fromHtml(String.format(getString(R.string.next_withdraw_text), needCount + "")));
    }

    @Override
    public void getWithdrawConfigFailed() {
        if (!getActivityStatus()) return;
        SafeToast.show(getActivity(), "获取数据失败，请稍后重试", Toast.LENGTH_LONG);
    }

    @Override
    public void onWxLoginSuccess() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // After a one-second delay it saves the login info and refreshes the icon. The withdraw
        // check runs only once a config has been loaded.
        handler.postDelayed(() -> {
            mPresenter.saveLoginUserInfo();
            mPresenter.setUserIcon(getActivity(), ivUserIcon);
            if (withdrawConfigBean == null) return;
            WithdrawItemV3 withdrawItem = withdrawConfigBean.withdrawConfigs.get(currentPosition);
            mPresenter.checkWithdraw(getActivity(), withdrawItem, withdrawConfigBean.level);
        }, 1000L);
    }

    @Override
    public void onWithdrawSuccess(WithdrawResult result, String balance) {
        // Code 0 opens the success dialog with the new balance; any other code toasts result.msg.
        // Both paths then reload the config so the balance and tier state are refreshed.
        if (result.code == 0) {
            if (!getActivityStatus()) return;
            WithdrawSuccessDialog withdrawSuccessDialog = new WithdrawSuccessDialog(getActivity());
            withdrawSuccessDialog.setBalance(balance);
            withdrawSuccessDialog.setOnAnswerListener(() -> {
                // The dialog can outlive the activity, so the activity is checked for null before
                // switching to page 0.
                if (getActivity() != null)
                    ((MainActivity) getActivity()).changeViewpagerItem(0);
            });
            withdrawSuccessDialog.show();
        } else
            SafeToast.show(getActivity(), result.msg, Toast.LENGTH_LONG);
        onRefreshView();
    }

    @Override
    public void onItemClick(int currentPosition) {
        // Updates the selection and redraws the whole grid so the previously highlighted tier is
        // cleared too.
        this.currentPosition = currentPosition;
        withdrawAdapter.setCurrentPosition(currentPosition);
        withdrawAdapter.notifyDataSetChanged();
        initWithdrawInfo(withdrawConfigBean.withdrawConfigs.get(currentPosition));
    }

    /**
     * Fills the instructions, conditions, notes and guide images for one tier. For type 1 it shows
     * the fixed newbie text. For other types the first matching case wins: too few correct answers
     * (the amount is hidden as ???), balance below the tier amount, the "2000" tier (level based),
     * too few login days, and otherwise tipBar1 with the level. Example: with enough answers, a
     * balance of 1.5 and a tier of "5" shows only tipBar1.
     */
    private void initWithdrawInfo(WithdrawItemV3 withdrawItem) {
        int count = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        if (withdrawItem.type == 1) {//新手专享
            tvItemInstructions.setText(withdrawItem.balance + "元提现说明：");
            String conditions = "【提现条件】: 新手专享，累计答对5道题即可解锁" +
                    "\n\n" +
                    "【当前已答对题目】: " + count + "题";
            tvWithdrawConditions.setText(conditions);
        } else {
            float userAmount = Float.parseFloat(XSBusiSdk.getUserAmount());
            float withdrawAmount = Float.parseFloat(withdrawItem.balance);
            // Set first so every branch but the too-few-answers one keeps the real amount; that
            // branch overwrites it.
            tvItemInstructions.setText(withdrawItem.balance + "元提现说明：");
            if (count < XSBusiSdk.getQuestionMarkNum()) {
                tvItemInstructions.setText("???元提现说明：");
                String conditions = "【提现条件】: 累计答对" + XSBusiSdk.getQuestionMarkNum() + "道题即可解锁" +
                        "\n\n" +
                        "【当前已答对题目】: " + count + "题";
                tvWithdrawConditions.setText(conditions);
            } else if (userAmount < withdrawAmount) { //余额不足
                tvWithdrawConditions.setText("【提现条件】: " + withdrawItem.tipBar1);
            } else if (withdrawItem.balance.equals("2000")) {//2000元档位按用户等级解锁
                String conditions = "【提现条件】: 用户等级达到" + withdrawItem.totalLevel + "级" + "\n\n" +
                        "【当前用户等级】: " + withdrawConfigBean.level;
                tvWithdrawConditions.setText(conditions);
            } else if (withdrawItem.daysLogin < withdrawItem.totalDdays) {//登录天数不足
                String conditions = "【提现条件】: " + withdrawItem.tipBar1 + "\n\n" +
                        "【已累计登陆天数】：" + withdrawItem.daysLogin + "天" + "\n\n" +
                        "【今日答对数】：" + withdrawConfigBean.dayCount + "题";
                tvWithdrawConditions.setText(conditions);
            } else {
                String conditions = "【提现条件】: " + withdrawItem.tipBar1 + "\n\n" +
                        "【当前用户等级】：" + withdrawConfigBean.level;
                tvWithdrawConditions.setText(conditions);
            }
        }

        // Every note in tipBarList is followed by a newline, including the last one.
        StringBuilder sb = new StringBuilder();
        for (String s : withdrawConfigBean.tipBarList) {
            sb.append(s).append("\n");
        }
        tvAttention.setText(sb.toString());


        // For users without a small withdrawal, the "0.3" tier shows the withdraw-button guide and
        // hides the 0.3 guide; every other tier does the reverse. The match is on the exact
        // string, so any other spelling of the amount counts as a different tier.
        if (!XSBusiSdk.hasWithdrawSmall()) {
            iv03Guide.setVisibility(withdrawItem.balance.equals("0.3") ? View.GONE : View.VISIBLE);
            ivWithdrawGuide.setVisibility(withdrawItem.balance.equals("0.3") ? View.VISIBLE : View.GONE);
        } else {
            iv03Guide.setVisibility(View.GONE);
            ivWithdrawGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeOver() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        try {
            handler.post(() -> luckWithdrawAdapter.setData(XSBusiSdk.getLuckyDrawRewards()));
        } catch (Exception e) {
            XSSdk.onEvent("LUCK_ADAPTER_ERROR");
        }
    }

    @Override
    public void onDestroyView() {
        // Clears all pending callbacks, including the delayed post-login one, so they can't touch
        // views after the view is destroyed.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
