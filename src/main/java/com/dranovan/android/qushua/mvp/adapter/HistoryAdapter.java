/*
 * Binds one withdrawal record per row: a title chosen from the amount, the date, the amount with a
 * yuan suffix, and a status icon chosen from the numeric status.
 */
package com.dranovan.android.qushua.mvp.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.valrera.android.xsbusi.module.WithdrawRecord;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseAdapter;
import com.dranovan.android.qushua.base.BaseViewHolder;

/**
 * @Description 提现记录适配器
 */
public class HistoryAdapter extends BaseAdapter<WithdrawRecord> {

    public HistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolder holder, WithdrawRecord data, int position) {
        // The match is on the exact text "0.3", so an amount sent as "0.30" gets the regular
        // title.
        holder.getTextView(R.id.tv_title).setText(data.amount.equals("0.3") ?
                "新手专享提现" : "常规提现");
        holder.getTextView(R.id.tv_time).setText(data.date);
        holder.getTextView(R.id.tv_amount).setText(data.amount+"元");
        ImageView ivStatus = holder.getImageView(R.id.iv_status);
        if(data.status==1){
            ivStatus.setImageResource(R.mipmap.ic_history_status1);
        }else if(data.status==2){
            ivStatus.setImageResource(R.mipmap.ic_history_status2);
        }else{
            // Any status other than 1 or 2, including 0 or a negative value, falls through to the
            // third icon.
            ivStatus.setImageResource(R.mipmap.ic_history_status3);
        }
    }
}
