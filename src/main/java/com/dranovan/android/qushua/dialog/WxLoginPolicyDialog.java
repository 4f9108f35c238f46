/*
 * Asks for consent to the privacy policy and user agreement, and binds the WeChat account through
 * XSBusiSdk as soon as the user agrees. The two titles in the text are ClickableSpans that open
 * their pages through an ACTION_VIEW intent, and declining simply dismisses. On a successful bind
 * the listener is notified, a toast is shown and the dialog closes, but only when a listener is
 * set. Errors are toasted and the dialog stays open for another try.
 */
package com.dranovan.android.qushua.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.utils.FastClickUtils;

public class WxLoginPolicyDialog extends BaseDialog {

    /**
     * Package-private; it is set through setOnLoginListener and checked for null before use.
     */
    OnLoginListener onLoginListener;
    final Activity activity;

    public WxLoginPolicyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wx_login_policy;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        TextView tvLoginPrivacyPolicy = findViewById(R.id.tv_login_privacy_policy);
        tvLoginPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = "《隐私政策》和《用户协议》";
        SpannableString sText = new SpannableString(text1);
        // The text has the same layout as in WxLoginDialog: ranges 0-6 and 7-13 cover the two
        // bracketed titles and skip the joining character at 6.
        sText.setSpan(privacyClickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sText.setSpan(agreementClickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvLoginPrivacyPolicy.setText(sText);

        ImageView ivLoginNoAgree = findViewById(R.id.iv_login_no_agree);
        ImageView ivLoginAgree = findViewById(R.id.iv_login_agree);

        ivLoginNoAgree.setOnClickListener(v -> dismiss());
        ivLoginAgree.setOnClickListener(v -> {
            // Guards against a double tap starting two bind requests.
            if (FastClickUtils.isFastClick()) return;
            XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
                @Override
                public void onWxBindSuccess() {
                    // Without a listener, a successful bind leaves the dialog open and shows no
                    // toast.
                    if (onLoginListener != null) {
                        onLoginListener.onBindSuccess();
                        SafeToast.show(activity, "绑定成功", Toast.LENGTH_SHORT);
                        dismiss();
                    }
                }

                @Override
                public void onWxBindError(String errorMessage) {
                    SafeToast.show(activity, errorMessage, Toast.LENGTH_LONG);
                }
            });
        });


    }

    /**
     * Tapping the privacy title opens its page only when the dialog still has a context.
     */
    private final ClickableSpan privacyClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // 点击事件
            if (getContext() != null) {
                jumpToSystemWeb(getContext(), "http://web.example/policy/pprivacy.html");
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#F5282E"));
        }
    };

    private final ClickableSpan agreementClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // 点击事件
            if (getContext() != null) {
                jumpToSystemWeb(getContext(), "http://web.example/policy/pservice.html");
            }
        }

        // Red, non-underlined styling keeps both links matching those in the other login dialog.
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#F5282E"));
        }
    };

    /**
     * Sends a bare ACTION_VIEW intent with the URL as data, leaving the choice of app to the
     * system.
     */
    private void jumpToSystemWeb(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public interface OnLoginListener {
        void onBindSuccess();
    }

}
