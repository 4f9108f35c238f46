/*
 * Shows a dialog with a randomly drawn percentage inserted into a formatted string resource; both
 * the close and continue buttons only dismiss it.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;

import java.util.Random;

public class WatchAdDialog extends BaseDialog {

    private final Activity activity;
    private TextView tvProbability;

    public WatchAdDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_watch_ad;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.iv_continue).setOnClickListener(v -> dismiss());

        tvProbability = findViewById(R.id.tv_probability);
        Random r = new Random();
        // nextInt(7) yields 0 to 6, so the value ranges from 93 to 99 and is drawn again each time
        // the widgets are initialised.
        int probability = r.nextInt(7) + 93;
        String cash = "提现概率" + probability + "%";
        tvProbability.setText(Html.fromHtml(String.format(activity.getString(R.string.probability_text), cash)));
    }


}
