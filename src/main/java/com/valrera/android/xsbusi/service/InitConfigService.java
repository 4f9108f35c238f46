package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.valrera.android.xsbusi.module.BaseRespBean;

/**
 * Global switches and counts (base/init/config). Until the config has loaded the getters give the
 * defaults below.
 */
public class InitConfigService extends BaseService<InitConfigService.InitConfig> {
    private static final int DEFAULT_AW_COUNT = 5;
    /**
     * Same fallback as LuckDrawServiceV2.getDailyLuckACount.
     */
    private static final String DEFAULT_LUCK_A_COUNT = "200,200";
    private static final int DEFAULT_DOWN_TIME = 9;
    private static final int DEFAULT_FIRST_WITHDRAW = 5;
    private static final int DEFAULT_WITHDRAW_SECOND_LIMIT = 80;

    private InitConfig.Data data() {
        InitConfig initConfig = config;
        return initConfig == null ? null : initConfig.data;
    }

    public boolean isQtsOpen() {
        return data() != null && data().qtsOpen;
    }

    /**
     * Master switch of the insertion ads after answer rewards.
     */
    public boolean isInsertion() {
        return data() != null && data().insertion;
    }

    public boolean isAnswerInsertion() {
        return data() != null && data().answerInsertion;
    }

    public boolean getForecast() {
        return data() != null && data().forecast;
    }

    public boolean isGDTPopOpen() {
        return data() != null && data().gdtPopOpen;
    }

    public int getRewardTipCount() {
        return data() == null ? 0 : data().rewardTipCount;
    }

    /**
     * "<bound>_<interval>,..."; never null, "" turns insertion ads off.
     */
    public String getInsertionConfig() {
        return data() == null || data().insertionConfig == null ? "" : data().insertionConfig;
    }

    public double getWarningDiffAmount() {
        return data() == null ? 0 : data().warningDiffAmount;
    }

    /**
     * Correct answers per answer-withdraw cycle; always > 0.
     */
    public int awCount() {
        return data() == null || data().awCount <= 0 ? DEFAULT_AW_COUNT : data().awCount;
    }

    /**
     * "first,second": today's correct answers needed for the two daily draws.
     */
    public String getLuckACount() {
        return data() == null || TextUtils.isEmpty(data().luckACount) ? DEFAULT_LUCK_A_COUNT : data().luckACount;
    }

    /**
     * Seconds before moving on to the next question.
     */
    public int getDownTime() {
        return data() == null || data().downTime <= 0 ? DEFAULT_DOWN_TIME : data().downTime;
    }

    /**
     * Correct answers needed before the tiers other than the newcomer one unlock.
     */
    public int getQuestionMarkNum() {
        return data() == null ? 0 : data().questionMarkNum;
    }

    /**
     * Correct answers needed for the newcomer withdrawal.
     */
    public int getFirstWithdraw() {
        return data() == null ? DEFAULT_FIRST_WITHDRAW : data().firstWithdraw;
    }

    /**
     * Correct answers needed in a day for it to count as a login day of the 300 tier.
     */
    public int getWithdrawSecondLimit() {
        return data() == null ? DEFAULT_WITHDRAW_SECOND_LIMIT : data().withdrawSecondLimit;
    }

    @Override
    protected String getRequestAction() {
        return "base/init/config";
    }

    public static class InitConfig extends BaseRespBean {
        public Data data;

        public static class Data {
            public boolean qtsOpen;
            public boolean insertion;
            public boolean answerInsertion;
            public boolean forecast;
            public boolean gdtPopOpen;
            public int rewardTipCount;
            public String insertionConfig;
            public double warningDiffAmount;
            public int awCount;
            public String luckACount;
            public int downTime;
            public int questionMarkNum;
            public int firstWithdraw;
            public int withdrawSecondLimit;
        }
    }
}
