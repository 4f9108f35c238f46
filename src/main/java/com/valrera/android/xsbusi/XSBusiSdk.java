package com.valrera.android.xsbusi;

import android.text.TextUtils;

import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.bridge.android.LuckDrawCallback;
import com.valrera.android.xsbusi.bridge.android.RedPacketConfigCallback;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawConfigCallback;
import com.valrera.android.xsbusi.bridge.android.WithdrawRecordCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV2;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;
import com.valrera.android.xsbusi.service.WithdrawServiceV4;

import java.util.List;

/**
 * Business facade of the SDK: balance, red packets, lucky draws, withdrawals and WeChat binding.
 * Callbacks may arrive on a background thread.
 */
public class XSBusiSdk {
    /**
     * The bound WeChat profile (JSON with wx_uname and wx_uavatar); absent while unbound.
     */
    static final String KEY_WX_USER_INFO = "wx_user_info";

    private static RedPacketServiceV2 redPacketService() {
        return ServiceManager.getService(RedPacketServiceV2.class);
    }

    private static LuckDrawServiceV2 luckDrawService() {
        return ServiceManager.getService(LuckDrawServiceV2.class);
    }

    private static InitConfigService initConfigService() {
        return ServiceManager.getService(InitConfigService.class);
    }

    private static WithdrawServiceV4 withdrawService() {
        return ServiceManager.getService(WithdrawServiceV4.class);
    }

    /**
     * The balance in yuan, e.g. "0.00".
     */
    public static String getUserAmount() {
        return ServiceManager.getService(GameDataService.class).getAmountString();
    }

    public static boolean isWarning() {
        return luckDrawService().isWarning();
    }

    public static boolean getForecast() {
        return initConfigService().getForecast();
    }

    public static boolean isAnswerInsertion() {
        return initConfigService().isAnswerInsertion();
    }

    /**
     * "first,second": today's correct answers needed for the two daily draws.
     */
    public static String getLuckACount() {
        return initConfigService().getLuckACount();
    }

    public static int getDailySUCCount() {
        return redPacketService().getDailySUCCount();
    }

    public static int getSUCCount() {
        return redPacketService().getSUCCCOUNT();
    }

    /**
     * Correct answers per answer-withdraw cycle (> 0).
     */
    public static int getAwCount() {
        return initConfigService().awCount();
    }

    public static void setAwCount() {
        luckDrawService().setAwCount();
    }

    public static int nextAwAnswerCount() {
        return luckDrawService().nextAwAnswerCount();
    }

    /**
     * Draws on the server for daily slot pos (0 or 1).
     */
    public static void luckDraw(int pos, LuckDrawCallback callback) {
        luckDrawService().luckDraw(pos, callback);
    }

    /**
     * The wheel cells; null while the config is not loaded.
     */
    public static List<LuckDrawReward> getLuckDrawConfig() {
        return luckDrawService().getLuckDrawConfig();
    }

    /**
     * Unexpired time-limited rewards, newest first.
     */
    public static List<LuckDrawReward> getLuckyDrawRewards() {
        return luckDrawService().getLuckDrawRewardList();
    }

    /**
     * 0 not reached, 1 can draw, 2 drawn today.
     */
    public static int getDailyBtStatus(int pos) {
        luckDrawService().checkLuckDailyData();
        return luckDrawService().luckDailyStatus(pos);
    }

    public static int getLuckAnswerCount() {
        return luckDrawService().getDailyLuckACount();
    }

    public static boolean hasDailyWithdraw() {
        luckDrawService().checkLuckDailyData();
        return luckDrawService().hasDailyWithdraw();
    }

    /**
     * Reports a right answer and offers its red packet. times: correct answers in all; index:
     * questions answered.
     */
    public static void getWinConfig(int times, int index, RedPacketConfigCallback callback) {
        redPacketService().getWinRewardConfig(times, index, callback);
    }

    public static void getRedPacketReward(String configId, boolean isDouble, RewardCallback callback) {
        redPacketService().getRedPacketReward(configId, isDouble, callback);
    }

    public static void getAchiveTaskRewardConfig(int taskId, RedPacketConfigCallback callback) {
        redPacketService().getAchiveTaskRewardConfig(taskId, callback);
    }

    public static float getAchiveTaskRewardValue(int taskId) {
        return redPacketService().getAchiveTaskRewardValue(taskId);
    }

    public static int getUserLevel() {
        return redPacketService().getUserLevel();
    }

    public static int getNextLevelAnswerCount() {
        return redPacketService().getNextLevelAnswerCount();
    }

    public static boolean isAntiMode() {
        return redPacketService().getAntiTag();
    }

    /**
     * The 300 tier of the last withdraw config loaded, in this run or an earlier one; null before any.
     */
    public static WithdrawItemV3 get300Item() {
        return withdrawService().get300Item();
    }

    public static int getWithdrawSecondLimit() {
        return initConfigService().getWithdrawSecondLimit();
    }

    /**
     * The callback may be null.
     */
    public static void getNewWithdrawConfig(WithdrawConfigCallback callback) {
        withdrawService().getNewWithdrawConfig(callback);
    }

    public static void withdraw(long id, WithdrawCallback callback) {
        withdrawService().withdraw(id, callback);
    }

    public static void getWithdrawRecord(WithdrawRecordCallback callback) {
        withdrawService().getWithdrawRecord(callback);
    }

    public static boolean hasWithdrawSmall() {
        return withdrawService().hasWithdrawSmall();
    }

    public static int getQuestionMarkNum() {
        return initConfigService().getQuestionMarkNum();
    }

    public static int getFirstWithdraw() {
        return initConfigService().getFirstWithdraw();
    }

    /**
     * Seconds before moving on to the next question.
     */
    public static int getDownTime() {
        return initConfigService().getDownTime();
    }

    public static boolean isWXBind() {
        return !TextUtils.isEmpty(DataCenter.getString(KEY_WX_USER_INFO, null));
    }

    /**
     * Signs in with WeChat and keeps the profile.
     */
    public static void wxBind(WxHandler.WXLoginResultCallback callback) {
        String userInfo = WxHandler.signIn();
        if (TextUtils.isEmpty(userInfo)) {
            callback.onWxBindError("微信授权失败，请重试");
            return;
        }
        DataCenter.putString(KEY_WX_USER_INFO, userInfo);
        callback.onWxBindSuccess();
    }

    public static void unbindWX() {
        DataCenter.remove(KEY_WX_USER_INFO);
    }
}
