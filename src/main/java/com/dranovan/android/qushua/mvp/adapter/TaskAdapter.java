/*
 * Fills each task row with a highlighted task name, a reward label, a current/total progress pair
 * with a bar, and a status icon that switches to the done image once current reaches total.
 * Tapping the icon passes the row's task to the registered callback, unless FastClickUtils reports
 * the tap as too fast.
 */
package com.dranovan.android.qushua.mvp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseAdapter;
import com.dranovan.android.qushua.base.BaseViewHolder;
import com.dranovan.android.qushua.model.bean.TaskBean;
import com.dranovan.android.qushua.utils.DecimalFormatUtils;
import com.dranovan.android.qushua.utils.FastClickUtils;

/**
 * @Description 现金任务适配器
 */
public class TaskAdapter extends BaseAdapter<TaskBean> {
    private final Context context;
    private OnTaskCallback callback;

    public TaskAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context=context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, TaskBean data, int position) {
        // The span starts at index 4 and covers as many characters as the total has digits, so a
        // total of 10 colours characters 4 and 5. The name must be at least that long, or setSpan
        // throws.
        SpannableStringBuilder style=new SpannableStringBuilder(data.getTaskName());
        // 高亮任务名中第4位起的目标数量
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7516")),4,4+(String.valueOf(data.getTotalProgress())).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.getTextView(R.id.tv_conditions).setText(style);

        TextView tvAmount = holder.getTextView(R.id.tv_amount);
        // A reward of zero or less shows the generic red-packet label instead of an amount.
        if(data.getTaskReward()>0){
            tvAmount.setText("x"+ DecimalFormatUtils.getFormatValue(data.getTaskReward())+"元");
        }else{
            tvAmount.setText("红包奖励");
        }
        holder.getTextView(R.id.tv_progress).setText(data.getCurretnProgress()+"");
        holder.getTextView(R.id.tv_progress_all).setText("/"+data.getTotalProgress());
        ProgressBar pbAnswer=(ProgressBar) holder.getView(R.id.pb_answer);
        pbAnswer.setMax(data.getTotalProgress());
        pbAnswer.setProgress(data.getCurretnProgress());
        ImageView ivStatus = holder.getImageView(R.id.iv_status);

        // Using >= means an overshoot such as 12 of 10 still shows the finished icon.
        if(data.getCurretnProgress() >= data.getTotalProgress()){
            ivStatus.setImageResource(R.mipmap.ic_task_status2);
        }else{
            ivStatus.setImageResource(R.mipmap.ic_task_status1);
        }


        ivStatus.setOnClickListener(v -> {
            // The throttle runs before the null check, so taps judged too fast are dropped even
            // when a callback is set.
            if(FastClickUtils.isFastClick())return;
            if(callback!=null) callback.onTaskClick(data);
        });
    }

    public interface OnTaskCallback{
        void onTaskClick(TaskBean item);
    }

    public void setOnTaskCallback(OnTaskCallback callback){
        this.callback=callback;
    }
}
