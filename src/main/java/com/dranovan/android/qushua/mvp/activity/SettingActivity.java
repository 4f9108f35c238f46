/*
 * Settings screen. It shows the stored avatar and nickname and the SDK user id, and offers rows
 * that copy the id, open web pages in the system browser, or confirm logout and account deletion.
 * There is no presenter, so all wiring happens in initView.
 */
package com.dranovan.android.qushua.mvp.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.dranovan.android.qushua.AppConstant;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BaseActivity;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.base.BaseView;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.ScreenUtil;

public class SettingActivity extends BaseActivity<BasePresenter<BaseView>> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is created; nothing on this screen uses mPresenter.
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.status_bar).getLayoutParams().height = ScreenUtil.getStatusBarHeight();

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");

        ImageView ivUserIcon = findViewById(R.id.iv_user_icon);
        // Loads the stored avatar URL, cropped to a circle. The default circular icon shows while
        // loading and on error.
        Glide.with(this).load(MMKVUtil.getInstance().getString(AppConstant.MM_USER_KEY.USER_HEAD_IMG)).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.ic_circular_icon).error(R.mipmap.ic_circular_icon).into(ivUserIcon);

        TextView tvUserName = findViewById(R.id.tv_user_name);
        String userName = MMKVUtil.getInstance().getString(AppConstant.MM_USER_KEY.USER_NIKE_NAME);
        // A null or empty nickname falls back to the guest label.
        tvUserName.setText(TextUtils.isEmpty(userName) ? "游客" : userName);

        ((TextView) findViewById(R.id.tv_id)).setText(XSSdk.getUid());

        //事件监听
        findViewById(R.id.rl_id).setOnClickListener(v -> copyContentToClipboard(XSSdk.getUid()));

        findViewById(R.id.rl_user_agreement).setOnClickListener(v -> jumpToSystemWeb(this, "http://web.example/app/pservice.html"));
        findViewById(R.id.rl_privacy_policy).setOnClickListener(v -> jumpToSystemWeb(this, "http://web.example/app/pprivacy.html"));
        findViewById(R.id.rl_feedback).setOnClickListener(v -> jumpToSystemWeb(this, "http://api.example/msg/index"));
        // The account row is made visible only when the channel string contains "MARKET";
        // otherwise the layout's default visibility stays.
        if(ChannelTools.getChannel().contains("MARKET")){
            findViewById(R.id.accountSpan).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_logout).setOnClickListener(v -> showDialog("退出登录"));
        findViewById(R.id.rl_unregister).setOnClickListener(v -> showDialog("注销账号"));

    }

    /**
     * Sends an ACTION_VIEW intent with the URL, so the system picks a browser to open it.
     */
    private void jumpToSystemWeb(Context context, String url) {
        //调起系统浏览器
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * The type text goes into both the question and the toast. Logout and account deletion run the
     * same confirm action, XSBusiSdk.unbindWX, and differ only in that wording.
     */
    private void showDialog(String type) {
        new AlertDialog.Builder(this)
                .setMessage("是否" + type)
                .setPositiveButton("确定", ((dialog, which) -> {
                    XSBusiSdk.unbindWX();
                    dialog.dismiss();
                    SafeToast.show(this, "您已" + type, Toast.LENGTH_SHORT);
                }))
                .setNegativeButton("取消", ((dialog, which) -> dialog.dismiss()))
                .create().show();

    }

    /**
     * Puts the text on the system clipboard as a plain-text clip. Any exception is caught, and
     * nothing further is shown.
     */
    private void copyContentToClipboard(String content) {
        try {
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData clipData = ClipData.newPlainText("Label", content);
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {
        }
    }
}
