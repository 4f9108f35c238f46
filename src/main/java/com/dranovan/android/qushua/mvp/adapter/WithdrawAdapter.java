/*
 * Renders the withdrawal amount options and highlights the one at currentPosition. Amounts other
 * than type 1 are masked until the user has answered enough questions correctly. Type 1 options
 * carry a tag showing whether uses remain. A row click reaches the listener only for an
 * unselected, still-available option. The adapter never changes currentPosition itself, so the
 * highlight moves only after setCurrentPosition and a rebind.
 */
package com.dranovan.android.qushua.mvp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseAdapter;
import com.dranovan.android.qushua.base.BaseViewHolder;
import com.dranovan.android.qushua.utils.QuestionManager;

/**
 * 提现金额选项适配器
 */
public class WithdrawAdapter extends BaseAdapter<WithdrawItemV3> {
    /**
     * This defaults to 0, so the first option is highlighted until setCurrentPosition is called.
     */
    private int currentPosition;
    private OnItemClickListener listener;

    public WithdrawAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolder holder, WithdrawItemV3 data, int position) {
        TextView tvAmount = holder.getTextView(R.id.tv_amount);
        ImageView ivTip = holder.getImageView(R.id.iv_tip);

        int userAnswerQuestionTrueNum = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        // Type 1 options always show their amount. Others stay masked while correct answers are
        // below the SDK threshold, for example 3 correct against a threshold of 5.
        if (data.type != 1 && userAnswerQuestionTrueNum < XSBusiSdk.getQuestionMarkNum()) {
            tvAmount.setText("???元");
        } else {
            tvAmount.setText(data.balance + "元");
        }

        if (currentPosition == position) {
            tvAmount.setTextColor(Color.parseColor("#ffffff"));
            tvAmount.setBackgroundResource(R.mipmap.ic_withdraw_item1);
        } else {
            tvAmount.setTextColor(Color.parseColor("#792A16"));
            tvAmount.setBackgroundResource(R.mipmap.ic_withdraw_item2);
        }

        // 标记
        if (data.type == 1) {
            if (data.residue > 0) {
                ivTip.setBackgroundResource(R.mipmap.ic_withdraw_new_user);
            }else{
                // A used-up type 1 option overrides the selection colours with the third
                // background, even when it sits at currentPosition.
                ivTip.setBackgroundResource(R.mipmap.ic_withdraw_already);
                tvAmount.setTextColor(Color.parseColor("#792A16"));
                tvAmount.setBackgroundResource(R.mipmap.ic_withdraw_item3);
            }
            ivTip.setVisibility(View.VISIBLE);
        } else {
            ivTip.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(v -> {
            // 1是新手提现
            if (currentPosition == position) return;

            // A type 1 option with no residue left can't be chosen.
            if (data.residue <= 0 && data.type == 1) return;

            if(listener!=null) listener.onItemClick(position);
        });
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

}
