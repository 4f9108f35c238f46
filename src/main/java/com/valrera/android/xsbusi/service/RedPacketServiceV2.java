/*
 * Turns level completions, achievement tasks and a rewarded-video packet into
 * RedPacketRewardConfig entries, then claims those entries from the server. The service config is
 * loaded through BaseService from the action in getRequestAction. Each flow first builds an entry,
 * stores it in rewardConfigMap under its configId and hands it to the caller's
 * RedPacketConfigCallback. The caller then passes that configId to getRedPacketReward, which may
 * show a reward or full-screen video before posting the claim. Counters that must outlive the
 * process live in DataCenter: success counts, the daily count and the anti tag, the last
 * forced-extra-reward info, the reward-tip count and the local red task. The daily values are
 * reset whenever the date formatted from TimeService changes. Interstitials after level rewards
 * are driven by an insertion schedule string and by the isPlayRewardAd flag, which is shared
 * across claims.
 */
package com.valrera.android.xsbusi.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.android.GDTPopCallback;
import com.valrera.android.xsbusi.bridge.android.RedPacketConfigCallback;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.ForceCfg;
import com.valrera.android.xsbusi.module.LocalRedTask;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketValue;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.view.DoubleRewardToast;
import com.valrera.android.xsbusi.view.RewardToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedPacketServiceV2 extends BaseService<RedPacketConfigV2> {
    /**
     * Starts true, so BaseService sees the config as expired until the first successful update.
     * Nothing in this class sets it back to true.
     */
    private boolean expired = true;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
        // A zero fullvideo or playTime is treated as unset. fullvideo is the inclusive upper level
        // for full-screen video mode in isFullVideoMode, and playTime is a seconds threshold that
        // onAdOver multiplies by 1000 to compare with watched milliseconds.
        if (isConfigReady()) {
            if (config.data.fullvideo == 0) {
                config.data.fullvideo = 100;
            }
            if (config.data.playTime == 0) {
                config.data.playTime = 10;
            }
        }
    }

    public String getConfig() {
        return JSON.toJSONString(config);
    }

    public void reportLevel(int level) {
        ServiceManager.getService(DeepService.class).onKeyLevel(level);
    }
    /**
     * Integer.MAX_VALUE is the sentinel for an unready config, a missing chaiCfg or a cd that is
     * not positive. Otherwise the configured cd is returned unchanged.
     */
    public int getChaiRedPacketCD() {
        if (!isConfigReady() || config.data.chaiCfg == null || config.data.chaiCfg.cd <= 0) {
            return Integer.MAX_VALUE;
        }
        return config.data.chaiCfg.cd;
    }

    /**
     * Guards the chai flow so only one runs at a time. It is set before the ad is shown and
     * cleared in onAdOver, onAdError and onAdCD, so whichever ad callback ends the flow reopens
     * it.
     */
    private boolean CHAING = false;

    /**
     * Shows a rewarded video with fixed id and source 1004. The claim request goes out when
     * playback starts, and its stored reply is judged only when the ad ends, so the caller gets
     * exactly one result from whichever terminal ad callback runs.
     */
    public void getChaiRedPacketConfig(final int index, final RedPacketConfigCallback callback) {
        if (!isConfigReady()){
            callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败", index, null));
            return;
        }
        if (CHAING) {
            callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包正在领取中，请稍后", index, null));
            return;
        }
        CHAING = true;
        AdData adData = new AdData();
        adData.setId("1004");
        adData.setSource("1004");
        adData.setType("reward_video");
        adData.setRedPacket(true);
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {

            // Carries the server reply from onAdPlay to onAdOver. It is still null if the ad ends
            // before the reply arrives, or if onAdPlay never ran.
            private RedPacketGetResult redPacketGetResult;

            @Override
            public void onAdPlay() {
                Map<String, Object> params = new HashMap<>();
                params.put("redpackIndex", index);
                params.put("rewardType", 1);
                // All three outcomes only record a result. Failures become a RedPacketGetResult
                // with code "-1", or with the server's own code and message, so onAdOver handles
                // every case the same way.
                postRequest("dfdr/redpack/chai/reward", params, new RequestHandler<RedPacketGetResult>() {

                    @Override
                    public void onPostRequestSuccess(String action, RedPacketGetResult result, String extra) {
                        redPacketGetResult = result;
                    }

                    @Override
                    public void onPostRequestFail(String action, int code, String extra) {
                        redPacketGetResult = new RedPacketGetResult();
                        redPacketGetResult.code = "-1";
                        redPacketGetResult.msg = "领取红包失败，请检查您的网络链接";
                    }

                    @Override
                    public void onPostRequestServerError(String action, String code, String msg) {
                        redPacketGetResult = new RedPacketGetResult();
                        redPacketGetResult.code = code;
                        redPacketGetResult.msg = msg;
                    }
                });
            }

            @Override
            public void onAdOver() {
                CHAING = false;
                // No reply yet gets code "-2". Like any other non-"0" code, it is reported to the
                // caller with status -1 and its message.
                if (redPacketGetResult == null) {
                    redPacketGetResult = new RedPacketGetResult();
                    redPacketGetResult.code = "-2";
                    redPacketGetResult.msg = "领取红包失败，请检查您的网络链接";
                }
                if (!"0".equals(redPacketGetResult.code)) {
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, redPacketGetResult.msg, index, null));
                    return;
                }
                // A success code with no data, or with an empty amount or balance, is logged as
                // event REDPACKET_SERVER_ERROR_1004 and reported as a failure.
                if (redPacketGetResult.data == null || TextUtils.isEmpty(redPacketGetResult.data.amount) || TextUtils.isEmpty(redPacketGetResult.data.balance)) {
                    UnityNative.OnEvent("REDPACKET_SERVER_ERROR_" + 1004);
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "领取红包失败，请检查您的网络链接", index, null));
                    return;
                }
                // The amount is credited to GameDataService here. For that reason
                // getRedPacketReward answers a source-1004 entry with immediate success and sends
                // no second request.
                ServiceManager.getService(GameDataService.class).onReward(1004, redPacketGetResult.data.amount, redPacketGetResult.data.balance);
                RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
                float amount = Utils.getFloatValue(redPacketGetResult.data.amount);
                rewardConfig.source = 1004;
                rewardConfig.value = amount;
                rewardConfig.type = 2;
                rewardConfig.huanChongStatus = redPacketGetResult.data.huanChongStatus;
                rewardConfigMap.put(rewardConfig.configId, rewardConfig);
                callback.onRedPacketConfigGet(new RedPacketConfigResult(0, "", index, rewardConfig));
            }

            @Override
            public void onAdError() {
                CHAING = false;
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "视频播放失败，请稍后重试", index, null));
            }

            @Override
            public void onAdCD() {
                CHAING = false;
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "", index, null));
            }
        });
    }

    /**
     * Asks the server for the value of task index. On success it builds a source-1006, type-0
     * entry whose later claim posts to the task reward URL in the private getRedPacketReward.
     */
    public void getAchiveTaskRewardConfig(final int index, final RedPacketConfigCallback callback) {
        if (!isConfigReady()){
            callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败", index, null));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", index);
        postRequest("xigua/redpack/task/show", params, new RequestHandler<RedPacketValue>() {

            @Override
            public void onPostRequestSuccess(String action, RedPacketValue result, String extra) {
                if (result.data != null) {
                    RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
                    rewardConfig.source = 1006;
                    // The user amount string is parsed as a double; a non-numeric value throws
                    // NumberFormatException inside this success handler.
                    double amount = Double.parseDouble(XSBusiSdk.getUserAmount());
                    // Example: with the warning flag set, or with an amount of 285, the entry
                    // shows 0.01. An amount of 300 or 279 uses the server's amount.
                    if (XSBusiSdk.isWarning() || (amount >= 280 && amount < 300)) {
                        rewardConfig.value = 0.01F;
                    } else {
                        rewardConfig.value = Utils.getFloatValue(result.data.amount);
                    }
                    rewardConfig.type = 0;
                    rewardConfig.index = index;
                    rewardConfig.huanChongStatus = result.data.huanChongStatus;
                    rewardConfigMap.put(rewardConfig.configId, rewardConfig);
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(0, "", index, rewardConfig));
                } else {
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败，请检查您的网络连接", index, null));
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String extra) {
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败，请检查您的网络连接", index, null));
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, msg, index, null));
            }
        });
    }

    /**
     * Read from the local config with no request. A missing array, an unready config or an index
     * outside 0..length-1 gives 0.
     */
    public float getAchiveTaskRewardValue(int index){
        if (!isConfigReady() || config.data.achiveTaskReward == null || index < 0 || index >= config.data.achiveTaskReward.length){
            return 0;
        }
        return config.data.achiveTaskReward[index];
    }

    /**
     * checkDailyData runs first, so a count stamped on an earlier day reads as 0.
     */
    public int getDailySUCCount() {
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_SUC_COUNT, 0);
    }

    /**
     * The date is stamped after the increment so the next day's check clears the count. On first
     * use the stored date is null, the count is removed, and the result is 0 + 1 = 1.
     */
    public void addDailySUCCount() {
        checkDailyData();
        DataCenter.putInt(KEY_DAILY_SUC_COUNT, getDailySUCCount() + 1);
        DataCenter.putString(KEY_DAILY_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    /**
     * Stores the latest level number passed to getWinRewardConfig, not a running total;
     * getNextLevelAnswerCount subtracts it.
     */
    public void setSUCCCount(int count) {
        DataCenter.putInt(KEY_SUC_COUNT, count);
    }

    public int getSUCCCOUNT() {
        return DataCenter.getInt(KEY_SUC_COUNT, 0);
    }

    /**
     * The anti tag is scoped to one day in the same way as the daily count: it is stamped with
     * today's date and cleared by checkAntiTag on a new day.
     */
    public void setAntiTag() {
        checkAntiTag();
        DataCenter.putInt(KEY_ANTI_TAG, 1);
        DataCenter.putString(KEY_ANTI_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    public boolean getAntiTag() {
        checkAntiTag();
        return DataCenter.getInt(KEY_ANTI_TAG, 0) == 1;
    }

    /**
     * Synchronized on this service. Any mismatch between today's formatted date and the stored
     * one, including a stored null, removes the daily count.
     */
    private synchronized void checkDailyData() {
        String date = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        String lastDate = DataCenter.getString(KEY_DAILY_DATE, null);
        if (!date.equals(lastDate)) {
            DataCenter.remove(KEY_DAILY_SUC_COUNT);
        }
    }

    private synchronized void checkAntiTag() {
        String date = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        String lastDate = DataCenter.getString(KEY_ANTI_DATE, null);
        if (!date.equals(lastDate)) {
            DataCenter.remove(KEY_ANTI_TAG);
        }
    }

    /**
     * Reports a finished level and fetches its reward entry. reportLevel runs before the config
     * check, so DeepService sees the level even when the config is not ready.
     */
    public void getWinRewardConfig(final int times, final int index, final RedPacketConfigCallback callback) {
        reportLevel(times);
        if (!isConfigReady()){
            callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败", index, null));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("gateNumber", times);
        params.put("questionId", index);
        postRequest("xigua/gate/reportV1", params, new RequestHandler<RedPacketValue>() {

            @Override
            public void onPostRequestSuccess(String action, RedPacketValue result, String extra) {
                if (result.data != null) {
                    // The counters and the withdraw expiry flag change only when the reply carries
                    // data. WithdrawServiceV4.isExpired is a static field set here to mark that
                    // service's data stale.
                    setSUCCCount(times);
                    addDailySUCCount();
                    WithdrawServiceV4.isExpired = true;

                    RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
                    rewardConfig.source = 1001;
                    rewardConfig.value = Utils.getFloatValue(result.data.amount);
                    rewardConfig.type = 0;
                    // antiTag 1 turns on antiMode, and the day's anti tag is written only if it is
                    // not already set.
                    rewardConfig.antiMode = result.data.antiTag == 1;
                    if (rewardConfig.antiMode && !getAntiTag()) {
                        setAntiTag();
                    }
                    // When isQtsOpen is true the server decides the extra reward. Otherwise
                    // hasExtraReward decides, and that call also saves the last force info, so it
                    // must run only once per level.
                    if (ServiceManager.getService(InitConfigService.class).isQtsOpen()) {
                        rewardConfig.hasExtraRewardv2 = result.data.videoMultipleTag == 1;
                    } else {
                        rewardConfig.hasExtraRewardv2 = hasExtraReward(times);
                    }
                    rewardConfig.times = times;
                    rewardConfig.index = index;
                    // isFullVideo is evaluated only for entries with an extra reward; the others
                    // keep the entry's default.
                    if (rewardConfig.hasExtraRewardv2) {
                        rewardConfig.isFullVideo = isFullVideoMode(times);
                    }
                    rewardConfig.nextLevelTitleCount = result.data.nextLevelTitleCount;
                    // The stored next-level count defaults to 10 and is rewritten only when the
                    // server sends a different value.
                    int storedNextLevelCount = DataCenter.getInt(KEY_NEXT_LEVEL_COUNT, 10);
                    if (storedNextLevelCount != rewardConfig.nextLevelTitleCount) {
                        DataCenter.putInt(KEY_NEXT_LEVEL_COUNT, rewardConfig.nextLevelTitleCount);
                    }
                    rewardConfig.level = result.data.level;

                    DataCenter.putInt(KEY_USER_LEVEL, result.data.level);
                    rewardConfig.huanChongStatus = result.data.huanChongStatus;
                    rewardConfigMap.put(rewardConfig.configId, rewardConfig);
                    reportAnswerCountInfo(times);
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(0, "", index, rewardConfig));
                } else {
                    // The failure paths report index 0 rather than the caller's index.
                    callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败，请检查您的网络链接", 0, null));
                }
            }

            @Override
            public void onPostRequestFail(String action, int code, String extra) {
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, "红包配置读取失败，请检查您的网络链接", 0, null));
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                callback.onRedPacketConfigGet(new RedPacketConfigResult(-1, msg, 0, null));
            }
        });
    }

    /**
     * Example: times 5, 10, 15 and 20 send the redpack_latitude event with the current user
     * amount, while 25 does not. Times 0 also passes both checks.
     */
    private void reportAnswerCountInfo(int times) {
        if (times <= 20 && times % 5 == 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("amount", XSBusiSdk.getUserAmount());
            String json = new Gson().toJson(map);
            XSSdk.onEvent("redpack_latitude", json);
        }
    }

    public int getUserLevel() {
        return DataCenter.getInt(KEY_USER_LEVEL, 0);
    }

    /**
     * Example: a stored count of 10 and a success count of 7 give 3. A success count of 12 gives
     * -2, which falls back to 10.
     */
    public int getNextLevelAnswerCount() {
        int count = DataCenter.getInt(KEY_NEXT_LEVEL_COUNT, 10) - getSUCCCOUNT();
        return count > 0 ? count : 10;
    }

    /**
     * Decides the extra reward locally from reward5Cfg.forceCfgs. Each cfg has a level range
     * times[0]..times[1], where -1 means unbounded, and a cycle of rate gaps. The first cfg whose
     * range holds times and whose rule fires saves the new state and returns true; if a matching
     * cfg does not fire, later cfgs are still checked. It reads config.data without its own
     * readiness check, relying on the caller.
     */
    private boolean hasExtraReward(int times) {
        List<ForceCfg> allConfigs = config.data.reward5Cfg.forceCfgs;
        if (allConfigs == null || allConfigs.isEmpty()) {
            return false;
        }
        for (ForceCfg cfg : allConfigs) {
            // && binds tighter than ||, so a cfg is skipped only when times is below a set start
            // or above a set end.
            if (cfg.times[0] != -1 && times < cfg.times[0] || cfg.times[1] != -1 && times > cfg.times[1]) {
                continue;
            }
            int rewardSectionIndex = -1;
            int lastTimes = -1;
            int lastRewardTimes = 0;
            // stored as "<section start>_<rate index>_<rewarded times>"
            String lastForceInfo = getLastForce();
            // Split expects three parts, as written by saveLastForce; a string with fewer parts
            // throws ArrayIndexOutOfBoundsException.
            if (!TextUtils.isEmpty(lastForceInfo)) {
                String[] infos = lastForceInfo.split("_");
                lastTimes = Utils.getIntValue(infos[0]);
                lastRewardTimes = Utils.getIntValue(infos[2]);
                rewardSectionIndex = Utils.getIntValue(infos[1]);
            }
            // Example with times [1,-1] and rate {3,5}. With nothing saved, the else branch fires
            // at times 3 (1+3-1) and saves 1_0_3. The next index is 1, so the next reward needs
            // times 8 (3+5) and saves 1_1_8. The index then wraps to 0 and needs times 11. If a
            // cfg start is -1 and nothing is saved, lastTimes -1 matches it and the first reward
            // needs times >= rate[0].
            if (lastTimes == cfg.times[0]) {
                int nextRewardSectionIndex = rewardSectionIndex + 1;
                if (nextRewardSectionIndex > cfg.rate.length - 1) {
                    nextRewardSectionIndex = 0;
                }
                if (times >= lastRewardTimes + cfg.rate[nextRewardSectionIndex]) {
                    saveLastForce(cfg.times[0], nextRewardSectionIndex, times);
                    return true;
                }
            } else {
                if (times >= cfg.times[0] + cfg.rate[0] - 1) {
                    saveLastForce(cfg.times[0], 0, times);
                    return true;
                }
            }
        }
        return false;
    }

    private void saveLastForce(int times, int rewardSectionIndex, int rewardTimes) {
        DataCenter.putString(LAST_FORCE_INFO, times + "_" + rewardSectionIndex + "_" + rewardTimes);
    }

    private String getLastForce() {
        return DataCenter.getString(LAST_FORCE_INFO, null);
    }

    /**
     * The limit is inclusive: with the default fullvideo of 100, levels 1 through 100 use
     * full-screen video.
     */
    private boolean isFullVideoMode(int times) {
        if (!isConfigReady()){
            return false;
        }
        return times <= config.data.fullvideo;
    }

    /**
     * Claims a stored entry, optionally after a video. isDouble asks for the video claim even when
     * the entry has no extra reward.
     */
    public void getRedPacketReward(String configId, boolean isDouble, final RewardCallback callback) {
        final RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            callback.onRedPacketReward(new RedPacketRewardResult(-1, "未找到红包配置", configId, 1, 0));
            return;
        }
        // A source-1004 entry was already credited in the chai flow, so it returns success with
        // its stored value and sends no request.
        if (rewardConfig.source == 1004) {
            callback.onRedPacketReward(new RedPacketRewardResult(0, "领取成功", configId, 1, rewardConfig.value));
            return;
        }
        // Blocks a second claim of the same id while one is in flight. The id is added before any
        // async work and removed by the ad and request handlers.
        if (rewardDoingIds.contains(configId)) {
            callback.onRedPacketReward(new RedPacketRewardResult(-1, "红包正在领取中", configId, 1, 0));
            return;
        }
        rewardDoingIds.add(configId);
        // This is the no-video path. A huanChongStatus entry ends at once with success and amount
        // 0: no request is sent, the entry is dropped, and an interstitial may be shown. Any other
        // entry is claimed with rewardType 0.
        if (!isDouble && !rewardConfig.hasExtraRewardv2) {
            if (rewardConfig.huanChongStatus) {
                rewardDoingIds.remove(rewardConfig.configId);
                rewardConfigMap.remove(rewardConfig.configId);
                if (XSBusiSdk.isAnswerInsertion() && rewardConfig.source == 1001 && ServiceManager.getService(InitConfigService.class).isInsertion()) {
                    // An interstitial is shown when a prior video claim left the pending flags
                    // set, when the schedule matches this level, or when UnityNative reports the
                    // ad-meet flag. Both flags are cleared first, so one pending interstitial
                    // shows only once.
                    if (isPlayRewardAd || hasInsertionAd(rewardConfig.times) || UnityNative.getAdMeet()) {
                        isPlayRewardAd = false;
                        UnityNative.setAdMeet(false);
                        showInsertionAd(rewardConfig.times);
                    }
                }
                callback.onRedPacketReward(new RedPacketRewardResult(0, "领取成功", configId, 1, 0));
                return;
            }
            getRedPacketReward(rewardConfig, callback, false);
            return;
        }
        // With forecast on and an extra reward but no doubling, RewardToast shows only while the
        // user amount is below 300. Otherwise a non-full-screen extra reward gets showRewardTip,
        // and any remaining case shows no toast.
        if (!isDouble && XSBusiSdk.getForecast() && rewardConfig.hasExtraRewardv2) {
            double amount = Double.parseDouble(XSBusiSdk.getUserAmount());
            if (amount < 300) {
                RewardToast.showRewardToast(rewardConfig.isFullVideo);
            }
        } else if (rewardConfig.hasExtraRewardv2 && !rewardConfig.isFullVideo) {
            showRewardTip(rewardConfig.times);
        }
        AdData adData = new AdData();
        adData.setId(rewardConfig.source + "");
        adData.setSource(rewardConfig.source + "");
        // Full-screen video ignores the ad cooldown; every other case uses a rewarded video.
        if (rewardConfig.isFullVideo) {
            adData.setType("full_video");
            adData.setCdIgnor(true);
        } else {
            adData.setType("reward_video");
        }
        adData.setRedPacket(true);
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            // Set when playback starts and used to measure watched time. If onAdPlay never runs it
            // stays 0, so the measured time is the whole elapsedRealtime.
            private long playTime = 0;

            @Override
            public void onAdPlay() {
                playTime = SystemClock.elapsedRealtime();
                // Analytics run only for source 1002, and their exceptions are swallowed so they
                // never block the callback.
                if (rewardConfig.source == 1002) {
                    try {
                        JSONObject static_params = new JSONObject();
                        static_params.put("index", rewardConfig.index + "");
                        static_params.put("succ", rewardConfig.times + "");
                        UnityNative.OnEventString("ERewardStart", static_params.toJSONString());
                    } catch (Exception e) {
                    }
                }
                callback.onStartVideo(rewardConfig.hasExtraRewardv2);
            }

            @Override
            public void onAdOver() {
                if (rewardConfig.source == 1002) {
                    try {
                        JSONObject static_params = new JSONObject();
                        static_params.put("index", rewardConfig.index + "");
                        static_params.put("succ", rewardConfig.times + "");
                        static_params.put("time", ((SystemClock.elapsedRealtime() - playTime) / 1000) + "");
                        UnityNative.OnEventString("ERewardEnd", static_params.toJSONString());
                    } catch (Exception e) {
                    }
                }
                // A non-double huanChongStatus entry ends after the video with success and amount
                // 0, without any request.
                if (!isDouble && rewardConfig.huanChongStatus) {
                    rewardDoingIds.remove(rewardConfig.configId);
                    rewardConfigMap.remove(rewardConfig.configId);
                    callback.onRedPacketReward(new RedPacketRewardResult(0, "领取成功", configId, 1, 0));
                    return;
                }
                // Example: with playTime 10, a full-screen video closed after 7 s is claimed with
                // video=false (rewardType 0), and one closed after 12 s with video=true. A
                // rewarded video always claims with video=true.
                if (rewardConfig.isFullVideo && (SystemClock.elapsedRealtime() - playTime) < config.data.playTime * 1000) {
                    getRedPacketReward(rewardConfig, callback, false);
                } else {
                    getRedPacketReward(rewardConfig, callback, true);
                }
            }

            @Override
            public void onAdError() {
                // The entry stays in rewardConfigMap so the caller can retry with the same
                // configId. An ad error returns -2 and a cooldown returns -3.
                rewardDoingIds.remove(configId);
                callback.onRedPacketReward(new RedPacketRewardResult(-2, "视频播放失败，请重试领取", configId, 1, 0));
            }

            @Override
            public void onAdCD() {
                rewardDoingIds.remove(configId);
                callback.onRedPacketReward(new RedPacketRewardResult(-3, "", configId, 1, 0));
            }
        });
    }

    private static final String KEY_REWARD_TIP = "REWARD_TIP_POP";

    /**
     * Shows countdown toasts up to InitConfigService's rewardTipCount, counting each shown tip in
     * DataCenter. Once that count is reached, it shows DoubleRewardToast instead.
     */
    private void showRewardTip(int times) {
        InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
        int rewardTipCount = initConfigService.getRewardTipCount();
        if (hasRewardTip(rewardTipCount)) {
            addRewardTipCount();
            // Example: fullvideo 100, rewardTipCount 2, times 95 gives 100 + 10 + 5 - 95 = 20; a zero or
            // negative result falls back to 5.
            int delta = config.data.fullvideo + 5 * rewardTipCount + 5 - times;
            RewardToast.showRewardToast(delta > 0 ? delta : 5);
        } else {
            DoubleRewardToast.showRewardToast();
        }
    }

    /**
     * Strict comparison: a rewardTipCount of 2 allows tips while the stored count is 0 or 1.
     */
    private boolean hasRewardTip(int rewardTipCount) {
        return rewardTipCount > DataCenter.getInt(KEY_REWARD_TIP, 0);
    }

    private void addRewardTipCount() {
        DataCenter.putInt(KEY_REWARD_TIP, DataCenter.getInt(KEY_REWARD_TIP, 0) + 1);
    }

    /**
     * Posts the actual claim. Only sources 1001 (level) and 1006 (task) have a URL, so any other
     * source gets -1 right away. video selects rewardType 1 or 0.
     */
    private void getRedPacketReward(final RedPacketRewardConfig rewardConfig, final RewardCallback callback,
                                    final boolean video) {
        Map<String, Object> params = new HashMap<>();
        String url;

        if (rewardConfig.source == 1001) {
            params.put("gateNumber", rewardConfig.times);
            params.put("questionId", rewardConfig.index);
            url = "xigua/gate/rewardV1";
        } else if (rewardConfig.source == 1006) {
            params.put("taskId", rewardConfig.index);
            url = "xigua/redpack/task/reward";
        } else {
            callback.onRedPacketReward(new RedPacketRewardResult(-1, "不支持的红包类型", rewardConfig.configId, 1, 0));
            return;
        }
        params.put("rewardType", video ? 1 : 0);
        postRequest(url, params, new RequestHandler<RedPacketGetResult>() {

            @Override
            public void onPostRequestSuccess(String action, RedPacketGetResult result, String extra) {
                // The in-flight mark is cleared before anything else, so any outcome allows a
                // retry.
                rewardDoingIds.remove(rewardConfig.configId);
                if (XSBusiSdk.isAnswerInsertion() && rewardConfig.source == 1001) {
                    boolean showInsertion = ServiceManager.getService(InitConfigService.class).isInsertion();
                    // After a video claim on a scheduled level, the interstitial is deferred by
                    // setting both flags, so the next claim shows it. Otherwise it is shown now if
                    // the flags or the schedule call for it.
                    if (showInsertion && video && hasInsertionAd(rewardConfig.times)) {
                        isPlayRewardAd = true;
                        UnityNative.setAdMeet(true);
                    } else if (showInsertion && (isPlayRewardAd || hasInsertionAd(rewardConfig.times) || UnityNative.getAdMeet())) {
                        isPlayRewardAd = false;
                        UnityNative.setAdMeet(false);
                        showInsertionAd(rewardConfig.times);
                    }
                }
                // A missing data body or an empty amount or balance counts as a server error and
                // the config stays in the map for a retry.
                if (result.data == null || TextUtils.isEmpty(result.data.amount) || TextUtils.isEmpty(result.data.balance)) {
                    UnityNative.OnEvent("REDPACKET_SERVER_ERROR_" + rewardConfig.source);
                    callback.onRedPacketReward(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接",
                            rewardConfig.configId, 1, 0));
                    return;
                }
                // The entry is removed only once the amount and balance are present, so the claim
                // failures above leave it in place for a retry.
                rewardConfigMap.remove(rewardConfig.configId);
                ServiceManager.getService(GameDataService.class).onReward(rewardConfig.source, result.data.amount,
                        result.data.balance);
                callback.onRedPacketReward(new RedPacketRewardResult(0, "", rewardConfig.configId, 1,
                        Utils.getFloatValue(result.data.amount)));
            }

            @Override
            public void onPostRequestFail(String action, int code, String extra) {
                rewardDoingIds.remove(rewardConfig.configId);
                callback.onRedPacketReward(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接",
                        rewardConfig.configId, 1, 0));
            }

            @Override
            public void onPostRequestServerError(String action, String code, String msg) {
                rewardDoingIds.remove(rewardConfig.configId);
                callback.onRedPacketReward(new RedPacketRewardResult(-1, msg, rewardConfig.configId, 1, 0));
            }
        });
    }

    /**
     * Reads an insertion config of comma-separated bound_interval parts with ascending bounds.
     * Example with "10_2,30_5": times 4 falls in the first part and 4 % 2 == 0 gives true, while
     * times 25 falls in the second and (25 - 10) % 5 == 0 gives true. An empty config gives false,
     * and non-numeric parts throw NumberFormatException.
     */
    private boolean hasInsertionAd(int times) {
        String insertionConfig = ServiceManager.getService(InitConfigService.class).getInsertionConfig();
        // Times past the last bound returns false.
        if (insertionConfig.length() > 0) {
            String[] configs = insertionConfig.split(",");
            for (int i = 0; i < configs.length; i++) {
                String curConfig = configs[i];
                String[] curArray = curConfig.split("_");
                int cur = Integer.parseInt(curArray[0]);
                int interval = Integer.parseInt(curArray[1]);
                if (times <= cur) {
                    if (i == 0) {
                        return times % interval == 0;
                    }
                    String preConfig = configs[i - 1];
                    int pre = Integer.parseInt(preConfig.split("_")[0]);
                    return (times - pre) % interval == 0;
                }
            }
        }
        return false;
    }

    /**
     * The placement tag includes the level, so each level's interstitial has its own tag.
     */
    private void showInsertionAd(int times) {
        XSAdSdk.showInterVideo("answer_insertion_1001_" + times, null);
    }

    /**
     * A pending-interstitial flag shared across claims. It is set after a video claim on a
     * scheduled level and cleared when the interstitial is shown.
     */
    private boolean isPlayRewardAd;

    /**
     * In memory only, so every entry is lost when the process ends. Entries are added by the three
     * config flows and removed on a successful claim or a huanChongStatus finish.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * Ids with a claim in progress; getRedPacketReward refuses any id found here.
     */
    private Set<String> rewardDoingIds = new HashSet<>();

    private static final String KEY_LOCAL_REDTASK = "local_red_task";

    /**
     * Any parse exception is swallowed and yields null. A task whose expiredTime has been reached
     * by TimeService's clock is deleted from DataCenter and also yields null.
     */
    public LocalRedTask getLocalRedTask() {
        LocalRedTask localRedTask = null;
        try {
            String localTaskResult = DataCenter.getString(KEY_LOCAL_REDTASK, "");
            localRedTask = JSON.parseObject(localTaskResult, LocalRedTask.class);
        } catch (Exception e) {
        }
        if (localRedTask != null && ServiceManager.getService(TimeService.class).getCurrentTime() >= localRedTask.expiredTime) {
            clearLocalRedTask();
            return null;
        }
        return localRedTask;
    }

    private void clearLocalRedTask() {
        DataCenter.remove(KEY_LOCAL_REDTASK);
    }

    public int getRedTaskTarget() {
        LocalRedTask localRedTask = getLocalRedTask();
        if (localRedTask == null || localRedTask.status != REDTASK_STATUS_TODO) {
            return Integer.MAX_VALUE;
        }
        return localRedTask.taskTarget;
    }

    public LocalRedTask getWithdrawRedTask() {
        LocalRedTask localRedTask = getLocalRedTask();
        if (localRedTask != null && localRedTask.status == REDTASK_STATUS_TODO && localRedTask.hasTODOShow) {
            return localRedTask;
        }
        if (localRedTask != null && localRedTask.status == REDTASK_STATUS_TOWITHDRAW && localRedTask.hasWithdrawShow) {
            return localRedTask;
        }
        return null;
    }

    public LocalRedTask getDoingRedTask() {
        LocalRedTask localRedTask = getLocalRedTask();
        if (localRedTask != null && localRedTask.status == REDTASK_STATUS_TODO && localRedTask.hasTODOShow) {
            return localRedTask;
        }
        return null;
    }

    public void onRedTaskWithdraw() {
        clearLocalRedTask();
    }

    /**
     * Status values compared against LocalRedTask.status.
     */
    private static final int REDTASK_STATUS_TOGET = 0;
    private static final int REDTASK_STATUS_TODO = 1;
    private static final int REDTASK_STATUS_TOWITHDRAW = 2;

    private static final int REDTASK_POP_FROM_DT = 1;
    public static final int REDTASK_POP_FROM_LD = 2;
    public static final int REDTASK_POP_FROM_CL = 3;

    /**
     * Ready means both config and config.data exist; the public config-reading entry points check
     * this before touching config.data.
     */
    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    private static final String KEY_ANTI_TAG = "anti_tag";
    private static final String KEY_SUC_COUNT = "DT_SUC_COUNT";
    private static final String KEY_USER_LEVEL = "USER_LEVEL";
    private static final String KEY_NEXT_LEVEL_COUNT = "NEXT_LEVEL_COUNT";
    private static final String LAST_FORCE_INFO = "LAST_FORCE_INFO";
    private static final String KEY_ANTI_DATE = "anti_date";
    /**
     * The yy-MM-dd format uses the default time zone, so daily resets follow local midnight of
     * TimeService's time.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
    private static final String KEY_DAILY_SUC_COUNT = "SUC_DAILY_COUNT";
    private static final String KEY_DAILY_DATE = "SUC_DAILY_DATE";

    /**
     * With the dialog option off, finish runs at once. With it on, the dialog result is logged,
     * and finish runs immediately when the result is 0 or later when button 2 is clicked.
     */
    public void checkGDTPop(final GDTPopCallback callback) {
        InitConfigService configService = ServiceManager.getService(InitConfigService.class);
        if (configService.isGDTPopOpen()) {
            int result = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    UnityNative.OnEvent("GDTCLICK_" + buttonId);
                    if (buttonId == 2) {
                        callback.finish();
                    }
                }
            });
            UnityNative.OnEvent("GDTPOP_" + result);
            if (result == 0) {
                callback.finish();
            }
        } else {
            callback.finish();
        }
    }

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected String getRequestAction() {
        // Server action used by BaseService to load RedPacketConfigV2.
        return "base/tv/config/v4";
    }
}
