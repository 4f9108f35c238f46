/*
 * Shows a withdraw offer built from a draw result, with a ten-minute countdown. The withdraw
 * button calls the listener and then closes the dialog, while the close button or the end of the
 * countdown only closes it. setLuckDrawResult must be called before initWidget, which builds the
 * amount text from rewardValue. dismiss cancels the timer.
 */
package com.dranovan.android.qushua.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OpportunityDialog extends BaseDialog {

    private final Activity activity;
    private LuckDrawResult luckDrawResult;
    private OpportunityDialog.OnToWithdrawListener listener;
    private CountDownTimer countDownTimer;

    public OpportunityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initWidget() {
        super.initWidget();
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());

        TextView tvAmount = findViewById(R.id.tv_amount);
        // The reward text fills the placeholder of the withdraw_opportunity string, and the result
        // is parsed as HTML, so markup in the resource shows as styled text.
        String reward = "提现" + luckDrawResult.rewardValue + "元";
        tvAmount.setText(Html.fromHtml(String.format(activity.getString(R.string.withdraw_opportunity), reward)));

        ImageView ivToWithdraw = findViewById(R.id.iv_to_withdraw);
        ivToWithdraw.setOnClickListener(view -> {
            if (listener != null) {
                listener.onToWithdrawal();
            }
            dismiss();
        });

        TextView tvTime = findViewById(R.id.tv_time);
        SimpleDateFormat mSdf = new SimpleDateFormat("mm:ss");
        // remaining time is a duration, not a wall-clock time
        mSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 10 × 60 × 1000 = 600000 ms, with a tick every 1000 ms. A tick with 599000 ms left
        // formats as 09:59.
        long limit = 10 * 60 * 1000;
        countDownTimer = new CountDownTimer(limit, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText(mSdf.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    public void setLuckDrawResult(LuckDrawResult result) {
        luckDrawResult = result;
    }

    public void setOnToWithdrawListener(OpportunityDialog.OnToWithdrawListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and dropped, so it cannot tick or call dismiss again after the
        // dialog closes.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_opportunity;
    }

    public interface OnToWithdrawListener {
        void onToWithdrawal();
    }
}
