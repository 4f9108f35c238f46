/*
 * Shows a red-packet cover whose open button runs an AnimManager animation. A tap shows the
 * configured amount, disables the button and asks XSBusiSdk for the reward under config.configId.
 * A successful reply swaps the cover for the content view and scroll list, while a failed one
 * shows a toast and lets the user try again. On dismiss the listener learns whether the reward was
 * claimed and gets the configured value, and both animations are closed through AnimManager.
 */
package com.dranovan.android.qushua.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.utils.DecimalFormatUtils;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.dranovan.android.qushua.widget.VerticalScrollAdapter;
import com.dranovan.android.qushua.widget.VerticalScrollLayout;
import com.dranovan.android.qushua.widget.anim.AnimManager;

public class NewUserRedPackDialog extends BaseDialog {

    /**
     * Must be set through setPkgConfig before the open button is tapped, since taps are ignored
     * while it is null. dismiss also reads its value whenever a dismiss listener is set.
     */
    private RedPacketRewardConfig config;
    private AnimatorSet mOpenBtnAnim;
    private AnimatorSet mContentAnim;
    private View coverOpenBtn;
    private View coverLayout;
    private View contentLayout;
    private VerticalScrollLayout scrollLayout;
    private TextView moneyTv;
    private ImageView confirmBtn;
    private NewUserRedPackDialog.OnDismissListener onDismissListener;
    /**
     * Becomes true only after a reply with code 0, and is reported to the dismiss listener.
     */
    private boolean isGetReward;
    private Activity activity;

    public NewUserRedPackDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        coverLayout = findViewById(R.id.envelopes_cover_layout);
        coverOpenBtn = findViewById(R.id.envelopes_open_btn);
        contentLayout = findViewById(R.id.envelopes_content_layout);
        moneyTv = findViewById(R.id.pkg_value_tv);
        confirmBtn = findViewById(R.id.pkg_confirm_btn);
        scrollLayout = findViewById(R.id.pkg_scroll_layout);

        mOpenBtnAnim = AnimManager.answerChangeViewScaleX(coverOpenBtn);
        mContentAnim = AnimManager.coverToContentAnim(contentLayout);
        scrollLayout.setAdapter(new VerticalScrollAdapter());
        coverOpenBtn.setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            if (config == null) {
                return;
            }
            // The amount is written before the request, so it is already in place when the content
            // view is revealed.
            moneyTv.setText(DecimalFormatUtils.getFormatValue(config.value));
            // Disabled to block repeat claims while the request runs; a failed claim re-enables it
            // for another try.
            coverOpenBtn.setEnabled(false);

            getRedPackReward();
        });
        confirmBtn.setOnClickListener(view -> {
            if (FastClickUtils.isFastClick()) {
                return;
            }
            dismiss();
        });
        mOpenBtnAnim.start();
    }

    private void getRedPackReward() {
        // onStartVideo is left empty, so only onRedPacketReward changes the dialog.
        XSBusiSdk.getRedPacketReward(config.configId, false, new RewardCallback() {
            @Override
            public void onStartVideo(boolean isLoaded) {
            }

            @Override
            public void onRedPacketReward(RedPacketRewardResult adReward) {
                // A reply that comes after the dialog closes is dropped. Otherwise the view
                // changes are posted to the Activity's UI thread.
                if (NewUserRedPackDialog.this.isShowing()) {
                    activity.runOnUiThread(() -> {
                        if (adReward.code != 0) {
                            SafeToast.show(activity, adReward.msg, Toast.LENGTH_LONG);
                            coverOpenBtn.setEnabled(true);
                        } else {
                            // The open button's animation is stopped, since the button is hidden
                            // right after.
                            if(mOpenBtnAnim != null){
                                mOpenBtnAnim.cancel();
                            }
                            mContentAnim.start();
                            coverOpenBtn.setVisibility(View.GONE);
                            coverLayout.setVisibility(View.GONE);
                            scrollLayout.setVisibility(View.VISIBLE);
                            isGetReward = true;
                        }
                    });
                }
            }
        });
    }

    public void setPkgConfig(RedPacketRewardConfig config) {
        this.config = config;
    }

    public void setOnDismissListener(NewUserRedPackDialog.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * The listener runs after super.dismiss, with isGetReward still false if no successful reply
     * came before the close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(isGetReward, config.value);
        }
        AnimManager.closeAnim(mOpenBtnAnim, mContentAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_user_red_pkg_dialog;
    }

    public interface OnDismissListener {
        void onDismiss(boolean isGetReward, float coin);
    }
}
