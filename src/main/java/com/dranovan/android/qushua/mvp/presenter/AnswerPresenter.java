/*
 * Drives the answer screen by fetching the win config and red-packet rewards from XSBusiSdk,
 * running a reusable countdown, and playing a guide animation and withdraw-badge animations. SDK
 * results are checked against getActivityStatus and then posted to the UI thread before they reach
 * the view. The two withdraw entry views open the same luck-draw dialog; its result opens either a
 * watch-ad dialog or an opportunity dialog, whose withdraw button calls the view's onToWithdraw.
 * The timer and the animators are kept in fields so onDestroy can stop them.
 */
package com.dranovan.android.qushua.mvp.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.dialog.LuckDrawDialog;
import com.dranovan.android.qushua.dialog.OpportunityDialog;
import com.dranovan.android.qushua.dialog.WatchAdDialog;
import com.dranovan.android.qushua.mvp.view.AnswerView;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.dranovan.android.qushua.widget.anim.AnimManager;
import com.dranovan.android.qushua.widget.anim.SimpleAnimatorListener;
import com.dranovan.android.qushua.widget.popupwindow.DailyWithdrawalPop;

public class AnswerPresenter extends BasePresenter<AnswerView> {

    /**
     * Built on the first onCountDownTimer call and then reused; onDestroy cancels it and sets it
     * back to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Kept only so onDestroy can stop them; a later call to the owning method replaces the field,
     * so only the latest animator is stopped.
     */
    private ObjectAnimator firstGuideAnim;
    private AnimatorSet answerWithdrawAnim;
    private AnimatorSet dailyWithdrawAnim;

    public AnswerPresenter(AnswerView view) {
        super(view);
    }

    public void getRedPackConfig(Activity activity, int answerTrueNum, int answerQuestionNum) {
        // Results are dropped when the activity is no longer usable, so a finished screen gets
        // neither view callbacks nor toasts.
        XSBusiSdk.getWinConfig(answerTrueNum, answerQuestionNum, result -> {

            if (!getActivityStatus(activity)) {
                return;
            }

            activity.runOnUiThread(() -> {
                // Code 0 is success; any other code shows msg as a long toast, or nothing at all
                // when msg is empty.
                if (result.code == 0) {
                    mView.getConfigSuccess(result);
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        SafeToast.show(activity, result.msg, Toast.LENGTH_LONG);
                    }
                }
            });
        });
    }

    // 获得点击红包红包奖励
    public void getRedPackReward(Activity activity, RedPacketConfigResult config) {
        // Two callbacks come back: the reward result, which gets the activity check and UI-thread
        // posting, and onStartVideo, which does not.
        XSBusiSdk.getRedPacketReward(config.config.configId, false, new RewardCallback() {
            @Override
            public void onRedPacketReward(RedPacketRewardResult result) {

                if (!getActivityStatus(activity)) {
                    return;
                }

                activity.runOnUiThread(() -> {
                    if (result.code == 0) {
                        mView.getRewardSuccess(config, result);
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            SafeToast.show(activity, result.msg, Toast.LENGTH_LONG);
                        }
                    }
                });
            }

            @Override
            public void onStartVideo(boolean hasExtraReward) {
                // Forwarded directly, on whichever thread calls it, with no activity check.
                mView.onStartVideo(hasExtraReward);
            }
        });
    }

    /**
     * 开始计时
     */
    public void onCountDownTimer(TextView tvTime, TextView tvHint) {

        tvTime.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);

        if (countDownTimer == null) {

            // Runs for getDownTime() seconds and ticks once per second; because the timer is built
            // only once, it keeps the tvTime captured on the first call and the first duration.
            countDownTimer = new CountDownTimer(XSBusiSdk.getDownTime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left with a "0" prefix, e.g. 7500 ms becomes "07".
                    tvTime.setText("0" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    mView.onCountDownTimerFinish();
                }
            };
        }

        // cancelCountDownTimer stops this same instance without discarding it, so a later call
        // starts it again.
        countDownTimer.start();
    }

    /**
     * 取消计时
     */
    public void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 首次进入答题放的引导动画
     */
    public void showFirstGuide(TextView tvTip, ImageView ivTip) {
        tvTip.setVisibility(View.VISIBLE);
        ivTip.setVisibility(View.VISIBLE);
        // Repeat count 2 gives three 1000 ms runs, 3 s in all; each run moves the arrow up 100 px,
        // restarting from 0.
        firstGuideAnim = ObjectAnimator.ofFloat(ivTip, "translationY", 0f, -100f);
        firstGuideAnim.setRepeatCount(2);
        firstGuideAnim.setDuration(1000);
        firstGuideAnim.start();
        // Added after start() but still in time, because the end event only fires once the 3 s
        // have passed.
        firstGuideAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvTip.setVisibility(View.GONE);
                ivTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 检测答题提现
     */
    public void checkAnswerWithdraw(Activity activity, View clickView, TextView tvProgress, ImageView ivWithdraw) {
        // Both counts are read once and captured by the click listener, so eligibility stays as of
        // this call until the method runs again.
        int SUCCount = XSBusiSdk.getSUCCount();
        int awAnswerCount = XSBusiSdk.nextAwAnswerCount();

        tvProgress.setText(SUCCount + "/" + awAnswerCount);

        clickView.setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Below the threshold a click does nothing, e.g. 4/5; at 5/5 it opens the non-daily
            // draw with position -1.
            if (SUCCount >= awAnswerCount) {
                getLuckDrawDialog(activity, false, -1);
            }
        });

        if (SUCCount >= awAnswerCount) {
            ivWithdraw.setVisibility(View.VISIBLE);
            answerWithdrawAnim = AnimManager.answerChangeViewScaleX(ivWithdraw);
            answerWithdrawAnim.start();
        } else {
            ivWithdraw.setVisibility(View.GONE);
        }
    }

    /**
     * 检测每日提现
     */
    public void checkDailyWithdraw(Activity activity, View clickView, TextView tvProgress, ImageView ivWithdraw) {

        tvProgress.setText(XSBusiSdk.getDailySUCCount() + "/" + XSBusiSdk.getLuckAnswerCount());

        // The badge needs the threshold reached and hasDailyWithdraw(); the click listener below
        // does not check either condition.
        if (XSBusiSdk.getDailySUCCount() >= XSBusiSdk.getLuckAnswerCount() &&
                XSBusiSdk.hasDailyWithdraw()) {
            ivWithdraw.setVisibility(View.VISIBLE);
            dailyWithdrawAnim = AnimManager.answerChangeViewScaleX(ivWithdraw);
            dailyWithdrawAnim.start();
        } else {
            ivWithdraw.setVisibility(View.GONE);
        }

        clickView.setOnClickListener(v -> {

            if (FastClickUtils.isFastClick()) {
                return;
            }

            DailyWithdrawalPop dailyWithdrawalPop = new DailyWithdrawalPop(activity);
            dailyWithdrawalPop.openPopWindow();
            // The position picked in the popup is passed on to the draw dialog in daily mode.
            dailyWithdrawalPop.setOnLuckListener(position -> {
                dailyWithdrawalPop.dismiss();
                getLuckDrawDialog(activity, true, position);
            });
        });
    }

    /**
     * Shared by both withdraw entries: the answer entry passes false and -1, the daily entry
     * passes true and a popup position.
     */
    private void getLuckDrawDialog(Activity activity, boolean isDaily, int position) {

        if (XSBusiSdk.getLuckDrawConfig() == null) {
            SafeToast.show(activity, "获取抽奖配置失败，请稍后重试", Toast.LENGTH_LONG);
            return;
        }

        LuckDrawDialog luckDrawDialog = new LuckDrawDialog(activity);
        luckDrawDialog.setLuckModel(isDaily);
        luckDrawDialog.setLuckPosition(position);
        luckDrawDialog.setLuckDrawList(XSBusiSdk.getLuckDrawConfig());
        luckDrawDialog.setOnClickListener(result -> {
            // The view callback depends only on whether the result is null, not on isDaily.
            if (result == null) {
                //广告
                new WatchAdDialog(activity).show();
                mView.onAnswerWithdrawFinish();
            } else {
                showOpportunityDialog(activity, result);
                mView.onDailyLuckFinish();
            }
        });
        luckDrawDialog.show();
    }

    private void showOpportunityDialog(Activity activity, LuckDrawResult result) {
        OpportunityDialog opportunityDialog = new OpportunityDialog(activity);
        opportunityDialog.setLuckDrawResult(result);
        opportunityDialog.setOnToWithdrawListener(() -> mView.onToWithdraw());
        opportunityDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is set to null so a later onCountDownTimer builds a fresh one; the animators
        // are not set to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (firstGuideAnim != null) {
            // end() jumps to the final values and fires onAnimationEnd, so the guide listener
            // still hides the tip views.
            firstGuideAnim.end();
            firstGuideAnim.cancel();
        }
        if (answerWithdrawAnim != null) {
            answerWithdrawAnim.end();
            answerWithdrawAnim.cancel();
        }
        if (dailyWithdrawAnim != null) {
            dailyWithdrawAnim.end();
            dailyWithdrawAnim.cancel();
        }
    }

    // 计算本次奖励
    public int getEarnings(int rewardIndex) {
        // Tiers: below 5 gives 0, 5–14 gives 10, 15–29 gives 20, 30–49 gives 30, and 50 or more
        // gives 50; for example, 20 returns 20 and negative input returns 0.
        if (rewardIndex >= 5 && rewardIndex < 15) {
            return 10;
        } else if (rewardIndex >= 15 && rewardIndex < 30) {
            return 20;
        } else if (rewardIndex >= 30 && rewardIndex < 50) {
            return 30;
        } else if (rewardIndex >= 50) {
            return 50;
        }
        return 0;
    }
}
