/*
 * Shows reward tip toasts with HTML-styled text in a shared layout, centred and posted to the main
 * activity's UI thread. Each overload returns early when AdVideoHelper holds no live main
 * activity. The int overload states how many more questions to answer to withdraw 300 yuan. The
 * boolean overload either promises a doubled reward for watching the full video, or shows how much
 * more must be earned to reach 300 yuan, based on the SDK's user amount. Errors are caught and
 * reported as REWARDTOAST_ERROR.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.text.DecimalFormat;

public class RewardToast {
    /**
     * times is inserted as-is, so 5 reads as "answer 5 more questions"; zero or negative values
     * are shown unchanged.
     */
    public static void showRewardToast(final int times) {
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }

        final Activity mainActivity = AdVideoHelper.mainActivity.get();

        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);

                    View view = inflater.inflate(R.layout.layout_toast_rewardtip, null);

                    TextView rewardTip = view.findViewById(R.id.rewardTip);
                    rewardTip.setText(Html.fromHtml("预估再<font color='#f37961'>答" + times + "题</font><br/>可<font color='#f37961'>提现300元</font>"));

                    Toast toast = new Toast(XSBusi.context);
                    SafeToast.hook(toast);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                } catch (Throwable e) {
                    XSSDKDebug.onError("REWARDTOAST_ERROR");

                }
            }
        });
    }

    public static void showRewardToast(final boolean isFullVideo) {
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }

        final Activity mainActivity = AdVideoHelper.mainActivity.get();

        mainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(mainActivity);

                    View view = inflater.inflate(R.layout.layout_toast_rewardtip, null);

                    TextView rewardTip = view.findViewById(R.id.rewardTip);
                    if (isFullVideo) {
                        rewardTip.setText(Html.fromHtml("本次视频观看完<br/>可获得<font color='#f37961'>翻倍奖励</font>"));
                    } else {
                        // Example: a user amount of "123.4" gives 176.6, printed below as
                        // "176.60". An amount over 300 yields a negative figure. A null or
                        // non-numeric amount throws, and the catch turns that into a logged error
                        // with no toast.
                        float leftAmount = 300f - Float.parseFloat(XSBusiSdk.getUserAmount());

                        // Always prints two decimals and at least one integer digit, so 0.5 shows
                        // as 0.50.
                        DecimalFormat df = new DecimalFormat("#######0.00");
                        rewardTip.setText(Html.fromHtml("再赚<font color='#f37961'>" + df.format(leftAmount) + "元</font><br/>可提现<font color='#f37961'>300</font>元"));
                    }

                    Toast toast = new Toast(XSBusi.context);
                    SafeToast.hook(toast);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    // This overload keeps the toast up with LENGTH_LONG, while the int overload
                    // uses LENGTH_SHORT.
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                    toast.show();
                } catch (Throwable e) {
                    XSSDKDebug.onError("REWARDTOAST_ERROR");

                }
            }
        });
    }
}
