/*
 * Drives the main screen: it shows a one-time first-enter dialog, animates the balance text toward
 * XSBusiSdk.getUserAmount() and then pulses the account layout, and picks the hint bubble text
 * from the balance, anti-mode, the 300 item's login-day progress and the user level. It also
 * reports one-time analytics events when the balance reaches 290 and 300, and on login days 1 to
 * 3. Every one-time action is gated by an MMKV boolean that defaults to true and is set to false
 * before the dialog or event, so it happens once per stored state. Amounts arrive as strings and
 * are parsed with Float.parseFloat.
 */
package com.dranovan.android.qushua.mvp.presenter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.dranovan.android.qushua.AppConstant;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.dialog.FirstEnterDialog;
import com.dranovan.android.qushua.mvp.view.MainView;
import com.dranovan.android.qushua.utils.DecimalFormatUtils;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.widget.anim.SimpleAnimatorListener;

import java.util.HashMap;
import java.util.Map;

public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Created on the first showAmountAnim and shared by later animations.
     */
    private FloatEvaluator floatEvaluator;

    public MainPresenter(MainView view) {
        super(view);
    }

    public void showFirstEnterDialog(Activity activity) {
        // The flag is written before the dialog shows, so the dialog does not appear again even if
        // the app closes before it is dismissed.
        if (MMKVUtil.getInstance().getBoolean(AppConstant.MM_USER_KEY.FIRST_TIME_ENTER, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_USER_KEY.FIRST_TIME_ENTER, false);
            FirstEnterDialog enterDialog = new FirstEnterDialog(activity);
            enterDialog.show();
            enterDialog.setOnDismissListener(dialog -> mView.onFirstDialogDismiss());
        }
    }

    public void showAmountAnim(Activity activity, TextView tvAmount, RelativeLayout rlAccount) {
        // The text must be a plain number once "元" is removed, e.g. "12.50元" gives 12.5; any other
        // text makes parseFloat throw.
        String text = tvAmount.getText().toString().replace("元", "");
        float lastAmount = Float.parseFloat(text);
        float nowAmount = Float.parseFloat(XSBusiSdk.getUserAmount());

        // Counts from the shown value to the SDK balance over 2500 ms; a lower balance counts
        // down.
        ValueAnimator animator = ValueAnimator.ofFloat(lastAmount, nowAmount);

        if (floatEvaluator == null) {
            floatEvaluator = new FloatEvaluator();
        }

        animator.addUpdateListener(animation -> {

            if (!getActivityStatus(activity)) {
                return;
            }

            // Linear between the endpoints at the interpolated fraction, e.g. 10 to 20 at fraction
            // 0.5 gives 15.
            float fraction = animation.getAnimatedFraction();
            float amount = floatEvaluator.evaluate(fraction, lastAmount, nowAmount);
            String value = DecimalFormatUtils.getFormatValue(amount) + "元";
            tvAmount.setText(value);
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Checked again because the end event can arrive after the activity has gone.
                if (!getActivityStatus(activity)) {
                    return;
                }

                AnimatorSet animatorSet = new AnimatorSet();
                // Scales up to 1.1 and back to 1.0 on both axes together over 500 ms.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(rlAccount, "scaleX", 1.0f, 1.05f, 1.1f, 1.05f, 1.0f);
                animatorX.setDuration(500);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(rlAccount, "scaleY", 1.0f, 1.05f, 1.1f, 1.05f, 1.0f);
                animatorY.setDuration(500);
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.start();
            }
        });
        animator.setDuration(2500);
        animator.start();
    }

    public void setBubbles(Activity activity, TextView tvBubble) {

        if (!getActivityStatus(activity)) {
            return;
        }

        // Parsed as float, then widened to double for the comparisons and the subtraction.
        double amount = Float.parseFloat(XSBusiSdk.getUserAmount());
        // A zero or negative balance hides the bubble, and no other hint is tried.
        if (amount <= 0f) {
            tvBubble.setVisibility(View.GONE);
            return;
        }

        // Anti-mode takes priority over every balance-based hint.
        if (XSBusiSdk.isAntiMode()) {
            Spanned fromHtml = Html.fromHtml("<font color='#39302B'>已进入</font>" +
                    "<font color='#F37264'>防沉迷</font><br>" +
                    "<font color='#39302B'>明日</font>" +
                    "<font color='#F37264'>奖励翻倍</font>");
            tvBubble.setVisibility(View.VISIBLE);
            tvBubble.setText(fromHtml);
            return;
        }

        // Shows the distance to 300, e.g. a balance of 123.45 shows 176.55.
        if (amount < 300f) {
            String result = "<font color='#39302B'>再赚 </font>" +
                    "<font color='#F37264'>" + DecimalFormatUtils.getFormatValue(BigDecimalUtil.sub(300.00, amount)) + "</font>" +
                    "<font color='#39302B'> 元</font>" +
                    "<font color='#39302B'><br>可提现 </font>" +
                    "<font color='#F37264'>300</font>" +
                    "<font color='#39302B'> 元</font>";

            tvBubble.setText(Html.fromHtml(result));
            tvBubble.setVisibility(View.VISIBLE);
        } else {
            WithdrawItemV3 item300 = XSBusiSdk.get300Item();
            // At 300 or more, the choice depends on whether the 300 item's required login days are
            // not yet all reached.
            if (item300.daysLogin < item300.totalDdays) {
                // While today's correct count is under the second limit, it shows how many answers
                // are left, e.g. a limit of 80 and 50 done gives 30, and reports the day event.
                if (XSBusiSdk.getDailySUCCount() < XSBusiSdk.getWithdrawSecondLimit()) {
                    int canAnswer = XSBusiSdk.getWithdrawSecondLimit() - XSBusiSdk.getDailySUCCount();
                    String result = "<font color='#39302B'>今日再答</font>" +
                            "<font color='#F37264'>" + canAnswer + "</font>" +
                            "<font color='#39302B'> 题" +
                            "<br>可</font>" +
                            "<font color='#F37264'>" + "提现" + "</font>";
                    tvBubble.setText(Html.fromHtml(result));
                    tvBubble.setVisibility(View.VISIBLE);

                    arrive300OneDay(item300.daysLogin);
                } else {

                    // Once today's limit is met on the last required day, e.g. daysLogin 2 of
                    // totalDdays 3, the withdraw config is refreshed with no callback and the
                    // bubble is hidden.
                    if (item300.daysLogin + 1 >= item300.totalDdays) {
                        XSBusiSdk.getNewWithdrawConfig(null);
                    }
                    tvBubble.setVisibility(View.GONE);
                }
            } else {
                // After all login days are done, levels below 29 show the answers left to reach
                // level + 1; at 29 or above the bubble is hidden.
                if (XSBusiSdk.getUserLevel() < 29) {
                    arrive300OneDay(item300.daysLogin);

                    String result = "<font color='#39302B'>今日再答</font>" +
                            "<font color='#F37264'>" + XSBusiSdk.getNextLevelAnswerCount() + "</font>" +
                            "<font color='#243853'> 题</font>" +
                            "<br><font color='#39302B'>可升级 </font><font color='#F37264'>" + (XSBusiSdk.getUserLevel() + 1) + "</font>" +
                            "<font color='#39302B'> 级</font>";
                    tvBubble.setText(Html.fromHtml(result));
                    tvBubble.setVisibility(View.VISIBLE);
                } else {
                    tvBubble.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each threshold fires its event once per stored flag; both can fire in one call when the
     * balance is already at 300 or more, and only the 290 event includes lastAmount.
     */
    public void reportAccount(float lastAmount) {
        double nowAmount = Float.parseFloat(XSBusiSdk.getUserAmount());
        float ARRIVE_AMOUNT_290 = 290f;

        if (nowAmount >= ARRIVE_AMOUNT_290 && MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ARRIVE_290_TIME, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ARRIVE_290_TIME, false);
            Map<String, Object> map = new HashMap<>();
            map.put("totalTrueCount", XSBusiSdk.getSUCCount());
            map.put("userLevel", XSBusiSdk.getUserLevel());
            map.put("lastAmount", lastAmount);
            XSSdk.onEvent(AppConstant.Event_Key.KEY_MONEY_01, new Gson().toJson(map));
        }

        float ARRIVE_AMOUNT_300 = 300f;

        if (nowAmount >= ARRIVE_AMOUNT_300 && MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ARRIVE_300_TIME, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ARRIVE_300_TIME, false);
            Map<String, Object> map = new HashMap<>();
            map.put("totalTrueCount", XSBusiSdk.getSUCCount());
            map.put("userLevel", XSBusiSdk.getUserLevel());
            XSSdk.onEvent(AppConstant.Event_Key.KEY_MONEY_02, new Gson().toJson(map));
        }
    }


    /**
     * setBubbles calls this on every refresh in both 300-plus branches, so the flags keep each of
     * days 1, 2 and 3 to a single event; any other day reports nothing.
     */
    private void arrive300OneDay(int daysLogin) {
        if (daysLogin == 1 && MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_FIRST, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_FIRST, false);
            Map<String, Object> map = new HashMap<>();
            map.put("totalTrueCount", XSBusiSdk.getSUCCount());
            map.put("userLevel", XSBusiSdk.getUserLevel());
            XSSdk.onEvent(AppConstant.Event_Key.KEY_MONEY_03, new Gson().toJson(map));
        }

        if (daysLogin == 2 && MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_SECOND, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_SECOND, false);
            Map<String, Object> map = new HashMap<>();
            map.put("totalTrueCount", XSBusiSdk.getSUCCount());
            map.put("userLevel", XSBusiSdk.getUserLevel());
            XSSdk.onEvent(AppConstant.Event_Key.KEY_MONEY_04, new Gson().toJson(map));
        }

        if (daysLogin == 3 && MMKVUtil.getInstance().getBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_THIRD, true)) {
            MMKVUtil.getInstance().putBoolean(AppConstant.MM_KEY.ARRIVE_300_AND_ANSWER_80_THIRD, false);
            Map<String, Object> map = new HashMap<>();
            map.put("totalTrueCount", XSBusiSdk.getSUCCount());
            map.put("userLevel", XSBusiSdk.getUserLevel());
            XSSdk.onEvent(AppConstant.Event_Key.KEY_MONEY_05, new Gson().toJson(map));
        }

    }

}
