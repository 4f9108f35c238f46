/*
 * Presenter behind MineView: it loads withdrawal options from XSBusiSdk, checks each withdrawal
 * locally before asking the SDK to pay out, and manages the Wx login dialogs plus the stored
 * nickname and avatar. SDK callbacks return early once getActivityStatus reports false, and view
 * callbacks are posted with runOnUiThread. The dialogs and guide animations are created lazily and
 * cached in fields for the presenter's lifetime. The animations are closed in onDestroy.
 */
package com.dranovan.android.qushua.mvp.presenter;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.dranovan.android.qushua.AppConstant;
import com.dranovan.android.qushua.R;
import com.dranovan.android.qushua.base.BasePresenter;
import com.dranovan.android.qushua.dialog.WxLoginDialog;
import com.dranovan.android.qushua.dialog.WxLoginPolicyDialog;
import com.dranovan.android.qushua.mvp.view.MineView;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.widget.anim.AnimManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends BasePresenter<MineView> {

    /**
     * Built on the first initGuideAnim call and reused afterwards; onDestroy hands both to
     * AnimManager.closeAnim.
     */
    private AnimatorSet mGuideAnim, mGuideAnim1;

    public MinePresenter(MineView view) {
        super(view);
    }

    /**
     * Created once on first request and tied to the Activity passed then; later calls with another
     * Activity get the same dialog.
     */
    private WxLoginDialog wxLoginDialog;
    private WxLoginPolicyDialog wxLoginPolicyDialog;

    public void getWithdrawConfig(Activity activity) {
        XSBusiSdk.getNewWithdrawConfig(config -> {
            if (!getActivityStatus(activity)) return;
            activity.runOnUiThread(() -> {
                // Success needs a non-null config with at least one withdrawConfigs entry; a null
                // config or an empty list goes to getWithdrawConfigFailed.
                if (config != null && config.withdrawConfigs != null && config.withdrawConfigs.size() > 0) {
                    mView.getWithdrawConfigSuccess(config);
                } else {
                    mView.getWithdrawConfigFailed();
                }
            });
        });
    }

    public WxLoginDialog getWxLoginDialog(Activity activity) {
        if (wxLoginDialog == null) {
            wxLoginDialog = new WxLoginDialog(activity);
            wxLoginDialog.setOnLoginListener(new WxLoginDialog.OnLoginListener() {
                @Override
                public void onBindSuccess() {
                    // Stores nickname and avatar before notifying the view, so a view that redraws
                    // the icon through setUserIcon finds the new avatar.
                    saveLoginUserInfo();
                    mView.onWxLoginSuccess();
                }

                @Override
                public void onShowPolicy() {
                    getWxLoginPolicyDialog(activity).show();
                }
            });
        }
        return wxLoginDialog;
    }

    public WxLoginPolicyDialog getWxLoginPolicyDialog(Activity activity) {
        if (wxLoginPolicyDialog == null) {
            wxLoginPolicyDialog = new WxLoginPolicyDialog(activity);
            wxLoginPolicyDialog.setOnLoginListener(() -> mView.onWxLoginSuccess());
        }
        return wxLoginPolicyDialog;
    }

    /**
     * Parses the SDK's user-info JSON and copies wx_uname and wx_uavatar into MMKV; optString
     * stores an empty string for a missing key, and unparseable JSON stores nothing.
     */
    public void saveLoginUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject(XSSdk.getUserInfo());
            MMKVUtil.getInstance().putString(AppConstant.MM_USER_KEY.USER_NIKE_NAME, jsonObject.optString("wx_uname"));
            MMKVUtil.getInstance().putString(AppConstant.MM_USER_KEY.USER_HEAD_IMG, jsonObject.optString("wx_uavatar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the stored avatar URL circle-cropped, with ic_circular_icon shown while loading and
     * when the load fails; nothing happens when getActivityStatus is false.
     */
    public void setUserIcon(Activity activity, ImageView userIcon) {
        if (!getActivityStatus(activity)) return;
        String headImg = MMKVUtil.getInstance().getString(AppConstant.MM_USER_KEY.USER_HEAD_IMG);
        Glide.with(activity)
                .load(headImg)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .placeholder(R.mipmap.ic_circular_icon)
                .error(R.mipmap.ic_circular_icon)
                .into(userIcon);
    }

    public void initUserIcon(Activity activity, ImageView userIcon) {
        // Refills the stored avatar from the SDK only when Wx is bound and none is stored yet, and
        // this must run before setUserIcon reads it.
        if (XSBusiSdk.isWXBind() && TextUtils.isEmpty(MMKVUtil.getInstance().getString(AppConstant.MM_USER_KEY.USER_HEAD_IMG))) {
            saveLoginUserInfo();
        }
        setUserIcon(activity, userIcon);
    }

    public void checkWithdraw(Activity activity, WithdrawItemV3 item, int userLevel) {
        if (checkWithdrawConditions(activity, item, userLevel)) {
            // The SDK withdraw call is made only after every local check passes; a null result is
            // dropped without telling the view.
            XSBusiSdk.withdraw(item.id, result -> {
                if (!getActivityStatus(activity)) return;
                if (result != null) {
                    activity.runOnUiThread(() -> {
                        mView.onWithdrawSuccess(result, item.balance);
                    });
                }
            });
        }
    }

    /**
     * Checks run in a fixed order, and the first failing one shows a toast and returns false.
     * Balance tests are exact string matches, so "0.30" is not treated as "0.3", and only the
     * "2000" item skips the login-days rule. Example: balance "1", 5 correct answers and
     * getQuestionMarkNum 10 gives the unlock toast; with 12 correct answers and getUserAmount
     * "0.5", the balance check fails since 0.5 < 1.
     */
    private boolean checkWithdrawConditions(Activity activity, WithdrawItemV3 item, int userLevel) {
        // 用户答对题目的数量
        int userQuestionAnswerTrueNum = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        if (!item.balance.equals("0.3") &&
                (userQuestionAnswerTrueNum < XSBusiSdk.getQuestionMarkNum())) {
            // 1，如果不是0.3元提现，要判断答对题目数量是否足够
            SafeToast.show(activity, "累计答对" + XSBusiSdk.getQuestionMarkNum() + "题即可解锁", Toast.LENGTH_LONG);
            return false;
        }
        // The "0.3" item is one-time: residue of 0 or below means it was already taken, and it
        // needs getFirstWithdraw correct answers instead of getQuestionMarkNum.
        if (item.balance.equals("0.3")) {
            if (item.residue <= 0) {
                SafeToast.show(activity, "您已领取该福利", Toast.LENGTH_LONG);
                return false;
            }
            if (userQuestionAnswerTrueNum < XSBusiSdk.getFirstWithdraw()) {
                SafeToast.show(activity, "答对" + XSBusiSdk.getFirstWithdraw() + "题才可提现哦", Toast.LENGTH_LONG);
                return false;
            }
        }
        // 2，判断余额是否足够提现
        if (Double.parseDouble(XSBusiSdk.getUserAmount()) < Double.parseDouble(item.balance)) {
            SafeToast.show(activity, "余额不足", Toast.LENGTH_LONG);
            return false;
        }
        // 3，判断累计登录天数
        if (item.daysLogin < item.totalDdays && !item.balance.equals("2000")) {
            SafeToast.show(activity, "累计登录天数不足", Toast.LENGTH_LONG);
            return false;
        }
        // 4，判断用户等级
        if (userLevel < item.totalLevel) {
            SafeToast.show(activity, "等级不足", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * Each animation is built for the ImageView given on the first call; later calls restart the
     * cached sets even if other views are passed.
     */
    public void initGuideAnim(ImageView guideIconAward, ImageView guideIcon1) {
        if (mGuideAnim == null) {
            mGuideAnim = AnimManager.answerChangeViewRotation(guideIconAward);
        }
        mGuideAnim.start();

        if (mGuideAnim1 == null) {
            mGuideAnim1 = AnimManager.answerChangeViewRotation(guideIcon1);
        }
        mGuideAnim1.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; either field is still null if initGuideAnim was never
        // called.
        AnimManager.closeAnim(mGuideAnim, mGuideAnim1);
    }
}
