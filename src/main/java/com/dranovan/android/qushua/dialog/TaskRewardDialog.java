/*
 * Shows a task's reward and, on confirmation, claims it as a red-packet reward through XSBusiSdk,
 * then reports the amount to the caller. setTaskBean and setRewardConfig must be called before the
 * dialog is set up and before the claim button is tapped, because both values are read without
 * null checks. processLogic builds the coloured task title and the amount line. When the account
 * balance is under 300 it also fills a progress panel toward that figure. A successful claim marks
 * the task finished in TaskManager, notifies the listener and closes the dialog. A failed claim
 * leaves it open with a toast.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.model.bean.TaskBean;
import com.dranovan.android.qushua.utils.DecimalFormatUtils;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.dranovan.android.qushua.utils.TaskManager;

public class TaskRewardDialog extends BaseDialog {

    private TextView tvTaskName;
    private TextView tvAmount;
    private TextView tvBottomAmount;
    private ProgressBar pbAmount;
    private TextView tvProgressAmount;
    private RelativeLayout rlDiffTip;
    /**
     * Optional; it is called only after a successful claim, with the amount the SDK reports.
     */
    private OnTaskRewardOverListener listener;
    private TaskBean data;

    private RedPacketRewardConfig config;
    private final Activity activity;

    public TaskRewardDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_task_reward;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        tvTaskName = findViewById(R.id.tv_task_name);
        tvAmount = findViewById(R.id.tv_amount);
        // The fast-click guard keeps a double tap from sending two claim requests for the same
        // task.
        findViewById(R.id.iv_get_reward).setOnClickListener(v -> {
            if (FastClickUtils.isFastClick()) return;
            getTaskReward();
        });
        findViewById(R.id.tv_give_up).setOnClickListener(v -> {
            dismiss();
        });
        tvBottomAmount = findViewById(R.id.tv_bottom_amount);
        pbAmount = findViewById(R.id.pb_amount);
        tvProgressAmount = findViewById(R.id.tv_progress_amount);
        rlDiffTip = findViewById(R.id.rl_diff_tip);
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(data.getTaskName());
        // Colours the characters starting at index 4, as many as the decimal digits of the total
        // progress; for example, a total of 10 has two digits, so indices 4 to 6 turn orange. The
        // name must be at least that long, or setSpan throws.
        spanBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FD7516")), 4,
                String.valueOf(data.getTotalProgress()).length() + 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        tvTaskName.setText(spanBuilder);
        // A zero or negative reward shows a generic label instead of an amount.
        if (data.getTaskReward() > 0) {
            tvAmount.setText("+" + DecimalFormatUtils.getFormatValue(data.getTaskReward()) + "元");
        } else {
            tvAmount.setText("红包奖励");
        }
        // The SDK gives the balance as a string, so it must parse as a number here.
        double userAmount = Double.parseDouble(XSBusiSdk.getUserAmount());
        // Worked example for a balance of 120: the tip shows a shortfall of 180 against 300, the
        // bar shows 120 of 300, and 120/300 = 0.4 times 100 gives 40 before the percent sign.
        if (userAmount < 300.0) {
            rlDiffTip.setVisibility(View.VISIBLE);
            String amount = DecimalFormatUtils.getFormatValue(
                    BigDecimalUtil.sub(300.0, userAmount)) + "元";
            tvBottomAmount.setText(Html.fromHtml(String.format(activity.getString(R.string.task_text), amount, "300元")));
            pbAmount.setMax(300);
            // The bar takes whole units, so the fractional part of the balance is dropped.
            pbAmount.setProgress((int) userAmount);
            double div = BigDecimalUtil.div(userAmount, 300.0, 2);
            tvProgressAmount.setText(DecimalFormatUtils.getFormatValue(BigDecimalUtil.mul(div, 100.0)) + "%");
        } else {
            rlDiffTip.setVisibility(View.GONE);
        }
    }

    private void getTaskReward() {
        // Claims with the configured reward id; the answer comes back through the callback, which
        // is why the handling below moves onto the UI thread.
        XSBusiSdk.getRedPacketReward(config.configId, true, new RewardCallback() {
            @Override
            public void onStartVideo(boolean success) {
            }

            @Override
            public void onRedPacketReward(RedPacketRewardResult result) {
                // A result that arrives after the dialog has closed is ignored, so the task is not
                // updated and the listener is not called.
                if (!isShowing()) return;
                activity.runOnUiThread(() -> {
                    // Code 0 counts as success; any other code keeps the dialog open so the user
                    // can tap again.
                    if (result.code == 0) {
                        XSSdk.onEvent("user_task_reward");
                        // The task is identified to TaskManager by its total-progress value.
                        TaskManager.getInstance().setTaskFinish(data.getTotalProgress());
                        if (listener != null) listener.onRewardOver(result.amount);
                        dismiss();
                    } else {
                        SafeToast.show(activity, "红包正在路上,请稍后", Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    public void setRewardConfig(RedPacketRewardConfig config) {
        this.config = config;
    }

    public void setTaskBean(TaskBean data) {
        this.data = data;
    }

    public void setOnTaskRewardOverListener(OnTaskRewardOverListener listener) {
        this.listener = listener;
    }

    public interface OnTaskRewardOverListener {
        void onRewardOver(float amount);
    }

}
