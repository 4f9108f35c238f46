/*
 * Offers WeChat account binding through XSBusiSdk behind a consent checkbox. The privacy-policy
 * and user-agreement titles are rendered as tappable links that open in an external viewer.
 * Tapping the login image binds only when the box is checked; otherwise the caller is told to show
 * its policy prompt and this dialog closes. Bind results arrive through WxHandler callbacks.
 * Success notifies OnLoginListener, shows a toast and dismisses the dialog; an error only toasts
 * the SDK's message and leaves the dialog open.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseDialog;
import com.dranovan.android.qushua.utils.FastClickUtils;

public class WxLoginDialog extends BaseDialog implements View.OnClickListener {

    private CheckBox cbLoginConfirm;
    private final Activity activity;
    private OnLoginListener onLoginListener;

    public WxLoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wx_login;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ImageView ivLogin = findViewById(R.id.iv_login);
        ivLogin.setOnClickListener(this);
        cbLoginConfirm = findViewById(R.id.cb_login_confirm);
        // The checkbox is also routed to onClick, but onClick acts only on the login id, so
        // tapping the box just toggles it.
        cbLoginConfirm.setOnClickListener(this);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_login_privacy_policy);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would render but not respond.
        tvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = "《隐私政策》和《用户协议》";
        SpannableString sText = new SpannableString(text1);
        // The 13-character text is a 6-character bracketed title at 0-5, a joining character at 6
        // and a second title at 7-12, so end indices 6 and 13 cover each title exactly.
        sText.setSpan(privacyClickableSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sText.setSpan(agreementClickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvPrivacyPolicy.setText(sText);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login) {
            // Throttles repeated taps so one bind attempt is not started twice.
            if (FastClickUtils.isFastClick()) return;
            if (cbLoginConfirm.isChecked()) {
                login();
            } else {
                if (onLoginListener != null) onLoginListener.onShowPolicy();
                dismiss();
            }
        }
    }

    private void login() {
        XSBusiSdk.wxBind(new WxHandler.WXLoginResultCallback() {
            @Override
            public void onWxBindSuccess() {
                // The toast and dismissal happen only when a listener is set; with none, the
                // dialog stays open after binding.
                if (onLoginListener != null) {
                    onLoginListener.onBindSuccess();
                    SafeToast.show(activity, "绑定成功", Toast.LENGTH_SHORT);
                    dismiss();
                }
            }

            @Override
            public void onWxBindError(String errMsg) {
                SafeToast.show(activity, errMsg, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Opens the privacy-policy page through an ACTION_VIEW intent; the context check skips the
     * jump when the dialog has none.
     */
    private final ClickableSpan privacyClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            // 点击事件
            if (getContext() != null) {
                jumpToSystemWeb(getContext(), "http://web.example/policy/pprivacy.html");
            }
        }

        // Drops the default link underline and paints the span red instead.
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

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#F5282E"));
        }
    };

    /**
     * Builds an implicit ACTION_VIEW intent from the URL, so the system chooses which app opens
     * it.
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

    /**
     * onShowPolicy is raised when login is tapped without consent, so the caller can ask for
     * consent elsewhere.
     */
    public interface OnLoginListener {
        void onBindSuccess();

        void onShowPolicy();
    }
}
