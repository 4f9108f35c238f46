/*
 * Builds a bottom pop-up showing two daily withdrawal tiers, each with a threshold, a progress bar
 * and a status button, all read from XSBusiSdk once in the constructor. Construction dims the host
 * activity window, and the dismiss listener restores it; openPopWindow then displays the pop. A
 * status-1 button reports its tier index through the listener from setOnLuckListener, which is
 * read at click time and so can be set after construction.
 */
package com.dranovan.android.qushua.widget.popupwindow;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.R;

public class DailyWithdrawalPop extends PopupWindow {
    private View view;
    private OnLuckListener luckListener;


    public DailyWithdrawalPop(final Activity context) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_daily_withdrawal, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //压暗背景
        final WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = 0.3f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(layoutParams);

        // Outside touches are disabled, so tapping outside does not close the pop.
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.PopWindow_anim_bottom_to_top);

        setOnDismissListener(() -> {
            layoutParams.alpha = 1.0f;
            context.getWindow().setAttributes(layoutParams);
        });

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            DailyWithdrawalPop.this.dismiss();
        });
        final TextView tv_title = view.findViewById(R.id.tv_title);
        // Needs at least two comma-separated integers. Fewer parts throw
        // ArrayIndexOutOfBoundsException here, and non-numeric parts throw NumberFormatException
        // at parseInt below.
        String count1 = XSBusiSdk.getLuckACount().split(",")[0];
        String count2 = XSBusiSdk.getLuckACount().split(",")[1];
        tv_title.setText(Html.fromHtml(String.format(context.getString(R.string.daily_title),count1 ,count2 , "100%")));
        TextView tv_conditions1 = view.findViewById(R.id.tv_conditions1);
        tv_conditions1.setText(Html.fromHtml(String.format(context.getString(R.string.daily_true_text), count1)));
        TextView tv_conditions2 = view.findViewById(R.id.tv_conditions2);
        tv_conditions2.setText(Html.fromHtml(String.format(context.getString(R.string.daily_true_text), count2)));
        TextView tv_progress1 = view.findViewById(R.id.tv_progress1);
        String progressStr1;
        // Text progress is capped at the threshold: with "3,10" and 5 successes, tier one reads 3
        // of 3 and tier two reads 5 of 10.
        if(XSBusiSdk.getDailySUCCount() >= Integer.parseInt(count1)){
            progressStr1 = count1;
        }else {
            progressStr1 = XSBusiSdk.getDailySUCCount() + "";
        }
        tv_progress1.setText(Html.fromHtml(String.format(context.getString(R.string.daily_true_progress), progressStr1,count1)));
        TextView tv_progress2 = view.findViewById(R.id.tv_progress2);
        String progressStr2;
        if(XSBusiSdk.getDailySUCCount() >= Integer.parseInt(count2)){
            progressStr2 = count2;
        }else {
            progressStr2 = XSBusiSdk.getDailySUCCount() + "";
        }
        tv_progress2.setText(Html.fromHtml(String.format(context.getString(R.string.daily_true_progress), progressStr2,count2)));
        ProgressBar pb_answer1 = view.findViewById(R.id.pb_answer1);
        // The bars get the raw count; ProgressBar clamps it to max, which matches the capped text.
        pb_answer1.setMax(Integer.parseInt(count1));
        pb_answer1.setProgress(XSBusiSdk.getDailySUCCount());
        ProgressBar pb_answer2 = view.findViewById(R.id.pb_answer2);
        pb_answer2.setMax(Integer.parseInt(count2));
        pb_answer2.setProgress(XSBusiSdk.getDailySUCCount());


        final ImageView iv_status1 = view.findViewById(R.id.iv_status1);
        final ImageView iv_status2 = view.findViewById(R.id.iv_status2);
        // Status 0, 1 and 2 each pick an icon, and other values leave it unset. The status is read
        // once, so the button keeps this behaviour while the pop is open.
        final int status1 = XSBusiSdk.getDailyBtStatus(0);
        if(status1 ==0){
            iv_status1.setBackgroundResource(R.mipmap.ic_daily_status0);
        }else if(status1 ==1){
            iv_status1.setBackgroundResource(R.mipmap.ic_daily_status1);
        }else if(status1 ==2){
            iv_status1.setBackgroundResource(R.mipmap.ic_daily_status2);
        }
        // Status 0 closes the pop, status 1 reports tier 0 if a listener is set, and any other
        // status ignores the tap.
        iv_status1.setOnClickListener((v)->{
            if(status1 ==0){
                DailyWithdrawalPop.this.dismiss();
            }else if(status1 ==1){
                if(luckListener!=null){
                    luckListener.onLuck(0);
                }
            }
        });

        // The second tier is handled the same way and reported as index 1.
        final int status2 = XSBusiSdk.getDailyBtStatus(1);
        if(status2 ==0){
            iv_status2.setBackgroundResource(R.mipmap.ic_daily_status0);
        }else if(status2 ==1){
            iv_status2.setBackgroundResource(R.mipmap.ic_daily_status1);
        }else if(status2 ==2){
            iv_status2.setBackgroundResource(R.mipmap.ic_daily_status2);
        }
        iv_status2.setOnClickListener((v)->{
            if(status2 ==0){
                DailyWithdrawalPop.this.dismiss();
            }else if(status2 ==1){
                if(luckListener!=null){
                    luckListener.onLuck(1);
                }
            }
        });

    }

    public void openPopWindow() {
        // Shown full-width at the bottom, using the bottom-to-top animation style.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOnLuckListener(OnLuckListener luckListener) {
        this.luckListener = luckListener;
    }

    /**
     * pos is 0 for the first tier and 1 for the second.
     */
    public interface OnLuckListener{
        void onLuck(int pos);
    }

}
