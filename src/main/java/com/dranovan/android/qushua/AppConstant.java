/*
 * Holds string constants in nested static classes: user and logic key names (labelled in their
 * Javadoc as SP keys), five event key strings and three web page addresses. Nothing here reads or
 * stores values. Since these strings serve as key names, changing a value means a different key is
 * used from then on.
 */
package com.dranovan.android.qushua;

public class AppConstant {

    /**
     * 用户相关SP key
     */
    public static class MM_USER_KEY {
        public static final String FIRST_TIME_ENTER = "first_time_enter";//第一次登陆
        public static final String FIRST_TIME_RIGHT = "first_time_right"; //第一次回答正确
        public static final String USER_ANSWER_TRUE = "user_answer_true"; //累计回答正确题目
        public static final String USER_ANSWER_ERROR = "user_answer_error"; //累计回答错误
        public static final String USER_LUCK_TYPE = "user_luck_type";
        public static final String USER_HEAD_IMG = "user_head_img";   //用户头像
        public static final String USER_NIKE_NAME = "user_nike_name";   //用户昵称
        public static final String USER_TASK_REWARD = "user_task_reward";
    }

    /**
     * 逻辑相关SP Key
     */
    public static class MM_KEY {
        public static final String ANSWER_BARRAGE_SWITCH = "ANSWER_BARRAGE_SWITCH";
        public static final String ARRIVE_290_TIME = "arrive_290_time";
        public static final String ARRIVE_300_TIME = "arrive_300_time";

        /**
         * Three keys that differ only in their ordinal suffix; each value is the same text as its
         * constant name.
         */
        public static final String ARRIVE_300_AND_ANSWER_80_FIRST = "ARRIVE_300_AND_ANSWER_80_FIRST";
        public static final String ARRIVE_300_AND_ANSWER_80_SECOND = "ARRIVE_300_AND_ANSWER_80_SECOND";
        public static final String ARRIVE_300_AND_ANSWER_80_THIRD = "ARRIVE_300_AND_ANSWER_80_THIRD";
    }

    /**
     * Five event keys with sequential numeric suffixes from 01 to 05.
     */
    public static class Event_Key {
        public static final String KEY_MONEY_01 = "money_01";
        public static final String KEY_MONEY_02 = "money_02";
        public static final String KEY_MONEY_03 = "money_03";
        public static final String KEY_MONEY_04 = "money_04";
        public static final String KEY_MONEY_05 = "money_05";
    }

    /**
     * Fixed web addresses kept as plain strings; nothing in this class builds or checks them.
     */
    public static final String MI_FEEDBACK_URL = "http://feedback.example/msg/index";

    public static final String H5_USER_AGREEMENT_URL = "http://web.example/pages/pservice.html";
    public static final String H5_USER_POLICY_URL = "http://web.example/pages/pprivacy.html";

}
