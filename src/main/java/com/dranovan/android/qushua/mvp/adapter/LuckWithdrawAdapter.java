package com.dranovan.android.qushua.mvp.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseAdapter;
import com.dranovan.android.qushua.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 限时提现奖励列表，每项带倒计时
 */
public class LuckWithdrawAdapter extends BaseAdapter<LuckDrawReward> {
    private final Context context;
    /**
     * The timer bound last; each row keeps its own as the tag of its time text, for
     * onViewRecycled to cancel.
     */
    private CountDownTimer countDownTimer;
    private OnTimeOverListener listener;
    private final SimpleDateFormat mSdf = new SimpleDateFormat("mm:ss");

    public LuckWithdrawAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context=context;
        // remaining time is a duration, not a wall-clock time
        mSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void bindData(BaseViewHolder holder, LuckDrawReward data, int position) {
        holder.getTextView(R.id.tv_amount).setText(data.rewardValue+"元");
        final TextView tvTime = holder.getTextView(R.id.tv_time);
        final ProgressBar pbLuckWithdraw = (ProgressBar) holder.getView(R.id.pb_luck_withdraw);
        // The bar's maximum is 600 seconds, so a remaining time over ten minutes shows a full bar.
        pbLuckWithdraw.setMax(10*60);
        ImageView ivWithdraw=holder.getImageView(R.id.iv_withdraw);
        // Remaining milliseconds until expiry; zero or negative means the timer finishes almost at
        // once and fires onTimeOver.
        long remainingMillis = data.expireTimeStamp - XSSdk.getCurrentTime();
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formatting a duration as a Date shows minutes and seconds only, e.g. 125000 ms
                // shows "02:05"; a remaining hour or more wraps around.
                tvTime.setText(mSdf.format(new Date(millisUntilFinished)));
                // Progress counts down in whole seconds against the 600 maximum.
                pbLuckWithdraw.setProgress((int) (millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                if(listener!=null) listener.onTimeOver();
            }
        }.start();
        tvTime.setTag(countDownTimer);

        ivWithdraw.setOnClickListener(v -> SafeToast.show(context,"当前余额不满足",Toast.LENGTH_LONG));
    }

    public void setOnTimeOverListener(OnTimeOverListener listener){
        this.listener=listener;
    }

    public interface OnTimeOverListener{
        void onTimeOver();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the timer of the recycled row.
        countDownTimer = (CountDownTimer) holder.getTextView(R.id.tv_time).getTag();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }
}
