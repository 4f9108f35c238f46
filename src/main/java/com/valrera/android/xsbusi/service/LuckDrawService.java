/*
 * Provides lucky-draw configuration and runs draws. Config is fetched through BaseService under
 * action "dtbsf/configs/v2" and counts as expired until the first successful update. luckDraw
 * posts a request built from values held by other services, then applies the result. Reward type 1
 * is credited through GameDataService; type 2 goes into a time-limited list persisted in
 * DataCenter as JSON. A persisted draw count is sent with each request. getLuckDrawRewardList
 * lazily loads and prunes that list, and isWarning and addLuckDrawReward call it first so the list
 * is never null when they use it.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.bridge.android.LuckDrawCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDraw;
import com.valrera.android.xsbusi.module.LuckDrawConfig;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.RewardLuckDrawCfg;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LuckDrawService extends BaseService<LuckDrawConfig> {
    private static final String KEY_LUCKYDRAW_REWARD = "lucky_draw_rewards";
    private static final String KEY_LUCKY_COUNT = "luck_draw_count";

    /**
     * Starts true and is cleared only in onUpdateConfigSuccess. Nothing in this class sets it back
     * to true, so once loaded, the config counts as fresh.
     */
    private boolean expired = true;
    private LinkedList<LuckDrawReward> luckDrawRewards;
    /**
     * 0 means no draw is in flight. A call with pointId 0 matches that idle value and returns at
     * once without drawing.
     */
    private int DOINGDRAW_ID = 0;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    @Override
    protected String getRequestAction() {
        return "dtbsf/configs/v2";
    }

    /**
     * Returns null while expired, after requesting an update and reporting the error, so callers
     * must handle null. When not expired, config.data is assumed non-null. A rewardExpire of 0 is
     * replaced by 600 in place, which also changes the cached config.
     */
    public List<LuckDrawReward> getLuckDrawConfig() {
        if (isExpired()) {
            checkConfigUpdate();
            reportConfigError();
            return null;
        }
        if (config.data.rewards != null && !config.data.rewards.isEmpty()) {
            for (LuckDrawReward reward : config.data.rewards) {
                if (reward.rewardExpire == 0) {
                    reward.rewardExpire = 600;
                }
            }
        }
        return config.data.rewards;
    }

    /**
     * Uses integer division to round the step up to the next multiple of rate. Example with first
     * 5 and rate 10: step 3 gives 5, step 12 gives 10*(1+1)=20, and step 20 gives 30. A rate of 0
     * throws for any step above first. Integer.MAX_VALUE is returned when config is missing, so
     * that point is never reached.
     */
    public int getNextDrawPoint(int step) {
        if (config != null && config.data != null && config.data.rewardLuckDrawCfg != null) {
            RewardLuckDrawCfg cfg = config.data.rewardLuckDrawCfg;
            if (step <= cfg.first) {
                return cfg.first;
            }
            return cfg.rate * (1 + step / cfg.rate);
        } else {
            return Integer.MAX_VALUE;
        }
    }


    /**
     * Apart from the duplicate early return, every path clears DOINGDRAW_ID and calls the callback
     * once. The guard is a plain field with no synchronisation.
     */
    public void luckDraw(final int pointId, final LuckDrawCallback callback) {
        // ignore repeated requests for the draw already in progress
        if (DOINGDRAW_ID == pointId) {
            return;
        }
        DOINGDRAW_ID = pointId;
        String undulateValue = ServiceManager.getService(RedPacketService.class).getMaxRewardValue(pointId);
        if (TextUtils.isEmpty(undulateValue)) {
            DOINGDRAW_ID = 0;
            callback.onLuckDrawComplete(new LuckDrawResult(-1, "读取抽奖配置失败，请稍后重试。", -1));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("amount", ServiceManager.getService(GameDataService.class).getAmountString());
        // Sent as the number this draw will be. The stored count rises only when a result carries
        // data.
        params.put("rewardCount", getLuckyDrawCount() + 1);
        params.put("rewardTitleCount", ServiceManager.getService(RedPacketService.class).getSUCCCOUNT());
        params.put("undulateValue", undulateValue);
        postRequest("xigua/receive/v1", params, new RequestHandler<LuckDraw>() {
            @Override
            public void onPostRequestSuccess(String action, LuckDraw result, String extra) {
                DOINGDRAW_ID = 0;
                if (result.data == null) {
                    callback.onLuckDrawComplete(new LuckDrawResult(-1, "抽奖失败，请重试", -1));
                } else {
                    addLuckyDrawCount();
                    int rewardId = result.data.rewardId;
                    // When isWarning holds, a type-1 value is overwritten with "0.01" before it is
                    // credited and returned to the callback.
                    if (result.data.rewardType == 1 && isWarning()) {
                        result.data.rewardValue = "0.01";
                    }
                    onLuckyReward(result);
                    LuckDrawResult luckDrawResult = new LuckDrawResult(0, "恭喜中奖", rewardId);
                    luckDrawResult.rewardType = result.data.rewardType;
                    luckDrawResult.rewardValue = result.data.rewardValue;
                    callback.onLuckDrawComplete(luckDrawResult);
                }
            }

            @Override
            public void onPostRequestFail(String action, int err, String errReason) {
                DOINGDRAW_ID = 0;
                callback.onLuckDrawComplete(new LuckDrawResult(-1, errReason, -1));
            }

            @Override
            public void onPostRequestServerError(String action, String errCode, String errReason) {
                DOINGDRAW_ID = 0;
                callback.onLuckDrawComplete(new LuckDrawResult(-1, errReason, -1));
            }
        });
    }

    private void addLuckyDrawCount() {
        DataCenter.putInt(KEY_LUCKY_COUNT, getLuckyDrawCount() + 1);
    }

    private int getLuckyDrawCount() {
        return DataCenter.getInt(KEY_LUCKY_COUNT, 0);
    }

    /**
     * Type 1 is parsed as a float and credited with code 1003. Type 2 is stamped to expire 600000
     * ms (10 minutes) after TimeService's current time and added to the front of the list. Any
     * other type is ignored.
     */
    private void onLuckyReward(LuckDraw luckDraw) {
        if (luckDraw.data.rewardType == 1) {
            ServiceManager.getService(GameDataService.class).onReward(1003, Utils.getFloatValue(luckDraw.data.rewardValue));
        } else if (luckDraw.data.rewardType == 2) {
            luckDraw.data.expireTimeStamp = ServiceManager.getService(TimeService.class).getCurrentTime() + 10 * 60 * 1000L;
            addLuckDrawReward(luckDraw.data);
        }
    }


    /**
     * On the first call, it loads the cached JSON and keeps only entries whose expireTimeStamp is
     * later than now; a parse failure leaves an empty list. Later calls remove entries with now >=
     * expireTimeStamp in memory. Storage is rewritten only when something was dropped. Example: at
     * now 1000, entries expiring at 900 and 1500 leave only the 1500 one, which is then saved. The
     * live list is returned, not a copy.
     */
    public List<LuckDrawReward> getLuckDrawRewardList() {
        boolean hasRemove = false;
        if (luckDrawRewards == null) {
            luckDrawRewards = new LinkedList<>();
            try {
                List<LuckDrawReward> cacheList = JSON.parseArray(DataCenter.getString(KEY_LUCKYDRAW_REWARD, ""), LuckDrawReward.class);
                if (cacheList != null && !cacheList.isEmpty()) {
                    for (LuckDrawReward item : cacheList) {
                        if (ServiceManager.getService(TimeService.class).getCurrentTime() < item.expireTimeStamp) {
                            luckDrawRewards.add(item);
                        } else {
                            hasRemove = true;
                        }
                    }
                }
                if (hasRemove) {
                    DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
                }
            } catch (Exception ignored) {
            }
        } else {
            Iterator<LuckDrawReward> it = luckDrawRewards.iterator();
            while (it.hasNext()) {
                LuckDrawReward rd = it.next();
                if (ServiceManager.getService(TimeService.class).getCurrentTime() >= rd.expireTimeStamp) {
                    it.remove();
                    hasRemove = true;
                }
            }
            if (hasRemove) {
                DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
            }
        }
        return luckDrawRewards;
    }

    /**
     * True when any stored reward's value minus the current balance is below 25, and false for an
     * empty list. Example: with balance 10, a reward of 30 gives 20 and returns true; a reward of
     * 40 gives 30 and does not trigger.
     */
    public boolean isWarning() {
        getLuckDrawRewardList();
        float balance = ServiceManager.getService(GameDataService.class).getAmount();
        boolean isWarning = false;
        for (LuckDrawReward luckDrawReward : luckDrawRewards) {
            if (Utils.getFloatValue(luckDrawReward.rewardValue) - balance < 25) {
                isWarning = true;
                break;
            }
        }
        return isWarning;
    }

    /**
     * Loads the list first so it is non-null, keeps the newest entry first, and rewrites the whole
     * list to DataCenter on every add.
     */
    public void addLuckDrawReward(LuckDrawReward reward) {
        getLuckDrawRewardList();
        luckDrawRewards.addFirst(reward);
        DataCenter.putString(KEY_LUCKYDRAW_REWARD, JSON.toJSONString(luckDrawRewards));
    }
}
