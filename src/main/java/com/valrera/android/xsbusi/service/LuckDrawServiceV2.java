/*
 * Runs a lucky-draw feature on a fetched configuration. It works out when the next draw unlocks
 * from a reported value gt, sends the draw request, and records the results in DataCenter
 * key-value storage. Draw chances are kept as one comma-joined string of expiry timestamps, each
 * ten minutes past the moment it was granted, and expired entries are pruned whenever the string
 * is read. Type 2 rewards sit in an in-memory list that is mirrored as JSON in storage. Daily
 * counters and per-slot flags are keyed by a yy-MM-dd string from TimeService and are cleared when
 * that string changes.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.LuckDrawCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.RewardLuckDrawCfg;
import com.valrera.android.xsbusi.utils.BigDecimalUtil;
import com.valrera.android.xsbusi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LuckDrawServiceV2 extends BaseService<LuckDrawConfig> {

    private static final String KEY_LUCK_COUNT = "luck_draw_count";
    private static final String KEY_LUCKYDRAW_CHANCE = "lucky_draw_chance";
    private static final String KEY_LUCKYDRAW_CHANCE_SPLIT = ",";
    private static final String KEY_LUCKYDRAW_GOTCOUNT = "lucky_draw_get_count";
    private static final String KEY_LUCKYDRAW_REWARD = "lucky_draw_rewards";
    private static final String KEY_EXPIRED_CHANCE_COUNT = "EXPIRED_CHANCE_COUNT";
    private static final String AW_COUNT = "aw_count";
    private static final String KEY_DAILY_LUCK_COUNT = "DAILY_LUCK_COUNT";
    private static final String KEY_DAILY_LUCK_DATE = "DAILY_LUCK_DATE";
    private static final String KEY_DAILY_LUCK_STATUS1 = "DAILY_LUCK_STATUS1";
    private static final String KEY_DAILY_LUCK_STATUS2 = "DAILY_LUCK_STATUS2";
    /**
     * The two-digit-year day string is the only notion of a day here: two times count as the same
     * day exactly when they format to equal strings.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
    private static final String KEY_DAILY_LUCK_STATUS_DATE = "KEY_DAILY_LUCK_STATUS_DATE";
    /**
     * Starts true and becomes false only in onUpdateConfigSuccess, so getLuckDrawConfig returns
     * null until a config update has succeeded.
     */
    private boolean expired = true;
    /**
     * Null means not yet loaded from storage; getLuckDrawRewardList fills it on first use, and
     * addLuckDrawReward relies on that call having run.
     */
    private LinkedList<LuckDrawReward> luckDrawRewards;

    /**
     * Position of the draw currently in flight, or -1 when none; every request callback resets it
     * to -1.
     */
    private int DOINGDRAW_ID = -1;

    protected boolean isExpired() {
        return expired;
    }

    protected String getRequestAction() {
        return "dtbsf/configs/v2";
    }

    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        // Once a config arrives, per-slot daily flags left from an earlier day are cleared.
        expired = false;
        checkLuckDailyData();
    }


    public List<LuckDrawReward> getLuckDrawConfig() {
        // Until a config has loaded, this triggers a refresh, reports the error and returns null,
        // so callers must handle null.
        if (isExpired()) {
            checkConfigUpdate();
            reportConfigError();
            return null;
        } else {
            if (config.data.rewards != null && !config.data.rewards.isEmpty()) {
                for (LuckDrawReward reward : config.data.rewards) {
                    // A rewardExpire of 0 is replaced by 600 in place on the config objects, so
                    // later calls and other holders of the list also see 600.
                    if (reward.rewardExpire == 0) {
                        reward.rewardExpire = 600;
                    }
                }
            }
            return config.data.rewards;
        }
    }

    public int getNextDrawPoint(int gt) {
        // Example with first=30 and rate=60: gt=20 or 30 gives 30, gt=45 gives (0+1)*60=60, gt=120
        // gives 180. With no config the result is Integer.MAX_VALUE. rate must be non-zero because
        // it divides gt.
        int drawAt = Integer.MAX_VALUE;
        if (config != null && config.data != null && config.data.rewardLuckDrawCfg != null) {
            RewardLuckDrawCfg luckDrawCfg = config.data.rewardLuckDrawCfg;
            if (gt <= luckDrawCfg.first) {
                drawAt = luckDrawCfg.first;
            } else {
                drawAt = ((gt / luckDrawCfg.rate) + 1) * luckDrawCfg.rate;
            }
        }
        return drawAt;
    }


    @Deprecated
    public int getNextLuckyPoint(int gt) {
        int drawAt = Integer.MAX_VALUE;
        if (config != null && config.data != null && config.data.rewardLuckDrawCfg != null) {
            RewardLuckDrawCfg luckDrawCfg = config.data.rewardLuckDrawCfg;
            // Ignores first and always returns the next multiple of rate strictly above gt: with
            // rate=60, gt=45 gives 60 and gt=60 gives 120.
            drawAt = ((gt / luckDrawCfg.rate) + 1) * luckDrawCfg.rate;
        }
        return drawAt;
    }

    public void luckDraw(final int pos, final LuckDrawCallback callback) {
        // A second call with the same pos while its request is pending is dropped without any
        // callback. A different pos overwrites DOINGDRAW_ID and goes ahead.
        if (DOINGDRAW_ID == pos) {
            return;
        }
        DOINGDRAW_ID = pos;
        innerLuckDraw(pos, callback);
    }

    /**
     * Public and without the pending guard. It sends rewardCount as the stored lifetime draw count
     * plus one.
     */
    public void innerLuckDraw(final int pos, final LuckDrawCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("rewardCount", getLuckyDrawCount() + 1);
        params.put("types", 1);
        postRequest("xigua/receive/v1", params, new RequestHandler<LuckDraw>() {
            @Override
            public void onPostRequestSuccess(String action, LuckDraw responseData, String content) {
                DOINGDRAW_ID = -1;
                // A success reply with no data is reported as a failure with code -1 and reward id
                // -1, and no counter or flag changes.
                if (responseData.data == null) {
                    callback.onLuckDrawComplete(new LuckDrawResult(-1, "抽奖失败，请重试", -1));
                    return;
                }
                // Lifetime count, daily count and slot flag are written before the reward is
                // handled and before the callback runs, so the callback already sees the updated
                // state.
                addLuckyDrawCount();
                addDailyLuckCount();
                setLuckDailyStatus(pos);
                int rewardId = responseData.data.rewardId;
                onLuckyReward(responseData);
                LuckDrawResult drawResult = new LuckDrawResult(0, "恭喜中奖", rewardId);
                drawResult.rewardType = responseData.data.rewardType;
                drawResult.rewardValue = responseData.data.rewardValue;
                callback.onLuckDrawComplete(drawResult);
            }

            @Override
            public void onPostRequestFail(String action, int code, String errorMessage) {
                // Both failure paths clear the pending marker so the same pos can be retried.
                DOINGDRAW_ID = -1;
                callback.onLuckDrawComplete(new LuckDrawResult(-1, errorMessage, -1));
            }

            @Override
            public void onPostRequestServerError(String action, String errorCode, String errorMessage) {
                DOINGDRAW_ID = -1;
                callback.onLuckDrawComplete(new LuckDrawResult(-1, errorMessage, -1));
            }
        });
    }

    private void addLuckyDrawCount() {
        // Read, increment and write are separate DataCenter calls, so the count rises by one per
        // call.
        DataCenter.putInt(KEY_LUCK_COUNT, getLuckyDrawCount() + 1);
    }

    /**
     * 返回抽奖次数
     */
    private int getLuckyDrawCount() {
        return DataCenter.getInt(KEY_LUCK_COUNT, 0);
    }

    private void onLuckyReward(LuckDraw ld) {
        ///奖励金币
        if (ld.data.rewardType == 1) {
            ServiceManager.getService(GameDataService.class)
                    .onReward(1003, ld.data.rewardValue, ld.data.balance);
        } else if (ld.data.rewardType == 2) {
            ld.data.expireTimeStamp = ServiceManager.getService(TimeService.class).getCurrentTime() + 10 * 60 * 1000;
            addLuckDrawReward(ld.data);
        }
    }

    /**
     * 获取兑换奖励列表，并移除已过期的奖励
     */
    public List<LuckDrawReward> getLuckDrawRewardList() {
        if (luckDrawRewards == null) {
            // The first call parses the stored JSON and keeps only rewards whose expireTimeStamp
            // is still after now. Storage is rewritten only if something was dropped, and any
            // parse exception is swallowed, leaving an empty list.
            luckDrawRewards = new LinkedList<>();
            try {
                final String rewardData = DataCenter.getString(KEY_LUCKYDRAW_REWARD, "");
                boolean needSave = false;
                List<LuckDrawReward> storedList = JSON.parseArray(rewardData, LuckDrawReward.class);
                if (storedList != null && !storedList.isEmpty()) {
                    for (LuckDrawReward rd : storedList) {
                        if (ServiceManager.getService(TimeService.class).getCurrentTime() < rd.expireTimeStamp) {
                            luckDrawRewards.add(rd);
                        } else {
                            needSave = true;
                        }
                    }
                }
                if (needSave) {
                    DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
                }
            } catch (Exception e) {

            }
        } else {
            //if need remove
            boolean needSave = false;
            for (Iterator<LuckDrawReward> iterator = luckDrawRewards.iterator(); iterator.hasNext(); ) {
                final LuckDrawReward rd = iterator.next();
                // Later calls prune the list in memory. A reward expires once the current time
                // reaches expireTimeStamp, which matches the strict less-than test used when
                // loading.
                if (ServiceManager.getService(TimeService.class).getCurrentTime() >= rd.expireTimeStamp) {
                    needSave = true;
                    iterator.remove();
                }
            }
            if (needSave) {
                DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
            }
        }
        return luckDrawRewards;
    }

    public void addLuckDrawReward(LuckDrawReward reward) {
        // Loads and prunes the list first, then puts the newest reward at the head and rewrites
        // the whole list to storage.
        getLuckDrawRewardList();
        luckDrawRewards.addFirst(reward);
        DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
    }
    //---------抽奖券逻辑

    /**
     * 上报时长
     */
    public void onReportTimes(int gt) {
        // Does nothing until a config with rewardLuckDrawCfg is present.
        if (config != null && config.data != null && config.data.rewardLuckDrawCfg != null) {
            checkLuckyDrawChance(gt);
        }
    }

    private void checkLuckyDrawChance(int gt) {
        // Example with rate=60 and a stored got count of 2: nextId=3 and nt=180. A gt of 200 adds
        // one chance and stores 3. A gt past several thresholds still grants just one chance per
        // call, with the rest coming on later reports.
        int nextId = getNextLuckyDrawGotCount();
        int nt = nextId * config.data.rewardLuckDrawCfg.rate;
        if (gt >= nt) {
            addLuckyDrawChance();
            DataCenter.putInt(KEY_LUCKYDRAW_GOTCOUNT, nextId);
        }
    }

    private int getNextLuckyDrawGotCount() {
        return DataCenter.getInt(KEY_LUCKYDRAW_GOTCOUNT, 0) + 1;
    }

    private void addLuckyDrawChance() {
        // The chance id is its own expiry time, now plus ten minutes, and it is prepended so the
        // newest chance comes first.
        final String newChanceId = "" + (ServiceManager.getService(TimeService.class).getCurrentTime() + 600000L);
        final String localChance = getLocalChance();
        if (TextUtils.isEmpty(localChance)) {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, newChanceId);
        } else {
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, newChanceId + KEY_LUCKYDRAW_CHANCE_SPLIT + localChance);
        }
    }

    public void removeLuckyDrawChance(final String key) {
        final String localChance = getLocalChance();
        if (!TextUtils.isEmpty(localChance)) {
            StringBuilder sb = new StringBuilder();
            // Drops every token equal to key, duplicates included. If nothing remains, an empty
            // string is stored and the key is not removed.
            String tokens[] = localChance.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
            for (int i = 0; i < tokens.length; i++) {
                final String item = tokens[i];
                if (!TextUtils.equals(item, key)) {
                    if (sb.length() > 0) {
                        sb.append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                    }
                    sb.append(item);
                }
            }
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, sb.toString());
        }
    }

    private synchronized String getLocalChance() {
        // Each token is parsed with Utils.getLongValue and kept only while now is before it. Each
        // dropped token raises the expired-chance count by one. Example: "1000,500" at time 800
        // becomes "1000" and the count rises by 1. The pruned string is written back, or the key
        // is removed when nothing is left.
        final String chanceInfo = DataCenter.getString(KEY_LUCKYDRAW_CHANCE, "");
        if (!TextUtils.isEmpty(chanceInfo)) {
            final StringBuilder sb = new StringBuilder();
            String tokens[] = chanceInfo.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
            long ct = ServiceManager.getService(TimeService.class).getCurrentTime();
            for (String item : tokens) {
                long value = Utils.getLongValue(item);
                if (ct < value) {
                    sb.append(item).append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                } else {
                    DataCenter.putInt(KEY_EXPIRED_CHANCE_COUNT, getExpiredChanceCount() + 1);
                }
            }

            if (sb.length() > 0) {
                // Strips the separator that follows the last kept token.
                sb.deleteCharAt(sb.length() - 1);
                DataCenter.putString(KEY_LUCKYDRAW_CHANCE, sb.toString());
                return sb.toString();
            } else {
                DataCenter.remove(KEY_LUCKYDRAW_CHANCE);
                return null;
            }
        }
        return null;
    }

    /**
     * 获取过期抽奖券的个数
     */
    private int getExpiredChanceCount() {
        return DataCenter.getInt(KEY_EXPIRED_CHANCE_COUNT, 0);
    }

    /**
     * 获取本地抽奖券
     */
    public String[] getLocalChanceArray() {
        // Returns null, not an empty array, when no unexpired chance exists.
        String chance = getLocalChance();
        if (TextUtils.isEmpty(chance)) {
            return null;
        } else {
            return chance.split(KEY_LUCKYDRAW_CHANCE_SPLIT);
        }
    }

    /**
     * 消耗一个抽奖券
     */
    public void onLuckyDrawConsume(final long chanceId) {
        // Reads through getLocalChance, so expired tokens are pruned too. Tokens are compared with
        // the decimal text of chanceId, and an empty string is stored when every token is removed.
        String[] vs = getLocalChanceArray();
        if (vs != null && vs.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String v : vs) {
                if (!v.equals("" + chanceId)) {
                    sb.append(v).append(KEY_LUCKYDRAW_CHANCE_SPLIT);
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            DataCenter.putString(KEY_LUCKYDRAW_CHANCE, sb.toString());
        }

    }

    public boolean isWarning() {
        // True as soon as any reward whose type is not 1 has a value that exceeds the user amount
        // by no more than the warning diff. Example: "30" against "25" gives 5, which warns when
        // the threshold is 5. Both values go through Double.parseDouble, so non-numeric text
        // throws.
        List<LuckDrawReward> rewardList = ServiceManager.getService(LuckDrawServiceV2.class).getLuckDrawRewardList();
        if (rewardList != null && rewardList.size() > 0) {
            for (int i = 0; i < rewardList.size(); i++) {
                double diff = BigDecimalUtil.sub(
                        Double.parseDouble(rewardList.get(i).rewardValue),
                        Double.parseDouble(XSBusiSdk.getUserAmount()));
                if (diff <= ServiceManager.getService(InitConfigService.class).getWarningDiffAmount() && rewardList.get(i).rewardType != 1) {
                    return true;
                }
            }
        }
        return false;
    }


    public void setAwCount() {

        // Counter of aw rounds, read back by nextAwAnswerCount.
        DataCenter.putInt(AW_COUNT, getAwCount() + 1);

    }

    public int getAwCount() {
        return DataCenter.getInt(AW_COUNT, 0);

    }

    public int nextAwAnswerCount() {
        // Example: awCount() of 50 and a stored count of 2 give (2+1)*50=150.
        return (getAwCount() + 1) * ServiceManager.getService(InitConfigService.class).awCount();
    }

    public int getDailyLuckCount() {
        // The count is dropped first if it was written on another day.
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_LUCK_COUNT, 0);
    }

    public void addDailyLuckCount() {
        checkDailyData();
        // The date is stamped after the count is written, so later checks on the same day keep the
        // count.
        DataCenter.putInt(KEY_DAILY_LUCK_COUNT, getDailyLuckCount() + 1);
        DataCenter.putString(KEY_DAILY_LUCK_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    private synchronized void checkDailyData() {
        String date = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        // With no stored date, the comparison against null always fails and the count is removed,
        // which is harmless because none exists yet.
        if (!date.equals(DataCenter.getString(KEY_DAILY_LUCK_DATE, null))) {
            DataCenter.remove(KEY_DAILY_LUCK_COUNT);
        }
    }

    private void setLuckDailyStatus(int pos) {
        // pos 0 marks the first slot, and any other pos marks the second.
        if (pos == 0) {
            DataCenter.putInt(KEY_DAILY_LUCK_STATUS1, 1);
        } else {
            DataCenter.putInt(KEY_DAILY_LUCK_STATUS2, 1);
        }
        DataCenter.putString(KEY_DAILY_LUCK_STATUS_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    public void checkLuckDailyData() {
        String date = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        // Clears both slot flags when the status date is not today.
        if (!date.equals(DataCenter.getString(KEY_DAILY_LUCK_STATUS_DATE, null))) {
            DataCenter.remove(KEY_DAILY_LUCK_STATUS1);
            DataCenter.remove(KEY_DAILY_LUCK_STATUS2);
        }
    }

    /**
     * Returns 2 when the slot is already drawn, 0 while getDailySUCCount is below that slot's
     * required count, and 1 otherwise. Example: "3,8" with a count of 5 gives 1 for pos 0 and 0
     * for pos 1. The string needs two comma-separated integers, since parse errors are not caught
     * here.
     */
    public int luckDailyStatus(int pos) {
        if (pos == 0) {
            String requiredCount = XSBusiSdk.getLuckACount().split(",")[0];
            if (DataCenter.getInt(KEY_DAILY_LUCK_STATUS1, 0) == 1) {
                return 2;//已抽
            } else {
                if (XSBusiSdk.getDailySUCCount() < Integer.parseInt(requiredCount)) {
                    return 0;//灰色
                } else {
                    return 1;//可以抽
                }
            }
        } else {
            String requiredCount = XSBusiSdk.getLuckACount().split(",")[1];
            if (DataCenter.getInt(KEY_DAILY_LUCK_STATUS2, 0) == 1) {
                return 2;//已抽
            } else {
                if (XSBusiSdk.getDailySUCCount() < Integer.parseInt(requiredCount)) {
                    return 0;//灰色
                } else {
                    return 1;//可以抽
                }
            }
        }
    }

    public int getDailyLuckACount() {
        try {
            // Uses the first configured count until a draw has happened today and the second after
            // that. Any missing or malformed entry falls back to 200.
            if (getDailyLuckCount() == 0) {
                return Integer.parseInt(ServiceManager.getService(InitConfigService.class).getLuckACount().split(",")[0]);
            } else {
                return Integer.parseInt(ServiceManager.getService(InitConfigService.class).getLuckACount().split(",")[1]);
            }
        } catch (Exception e) {
            return 200;
        }
    }


    public boolean hasDailyWithdraw() {
        // True while either slot flag is unset. The flags are read without a date check, so they
        // reflect the last reset done by checkLuckDailyData.
        if (DataCenter.getInt(KEY_DAILY_LUCK_STATUS1, 0) == 0 || DataCenter.getInt(KEY_DAILY_LUCK_STATUS2, 0) == 0) {
            return true;
        } else {
            return false;
        }
    }

}
