/*
 * Confirms a withdrawal by showing the balance and how many more successful withdrawals remain
 * until the next multiple of the SDK's cycle count. A button hands control to the caller's answer
 * action. setBalance must be called before the widgets are initialised, because the amount text is
 * formatted only once, at that point.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;

public class WithdrawSuccessDialog extends BaseDialog {

    private final Activity activity;
    private ImageView ivClose;
    private ImageView ivToAnswer;
    private TextView tvAmount;
    private String balance;
    private TextView tvTip;

    private OnAnswerListener listener;

    public WithdrawSuccessDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_withdraw_success;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());
        ivToAnswer = findViewById(R.id.iv_to_answer);
        ivToAnswer.setOnClickListener(v -> {
            // The listener runs before dismissal; without one the button only closes the dialog.
            if (listener != null) listener.toAnswer();
            dismiss();
        });
        tvAmount = findViewById(R.id.tv_amount);
        tvAmount.setText(Html.fromHtml(String.format(activity.getString(R.string.withdraw_success_text), balance)));
        tvTip = findViewById(R.id.tv_tip);
        int sucCount = XSBusiSdk.getSUCCount();
        // awCount must be non-zero, or the division in the next step throws.
        int awCount = XSBusiSdk.getAwCount();
        // Withdrawals still needed to reach the next multiple of awCount
        int needCount = (sucCount / awCount + 1) * awCount - sucCount;
        // Example: 7 successes with a cycle of 3 give (2+1)*3-7 = 2. At an exact multiple such as
        // 6 the result is a full 3, never 0.
        tvTip.setText(Html.fromHtml(String.format(activity.getString(R.string.withdraw_success_tip), needCount + "")));
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setOnAnswerListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerListener {
        void toAnswer();
    }

}
