/*
 * Keeps two persistent counters in MMKVUtil through a lazily created singleton: questions
 * answered, including wrong ones, and questions answered correctly. MinePresenter reads the
 * correct count to decide which withdrawals are unlocked.
 */
package com.dranovan.android.qushua.utils;

public class QuestionManager {

    /**
     * Storage keys; changing either string makes previously stored counts read as the default 0.
     */
    private static final String USER_ANSWER_QUESTIONS_NUM = "USER_ANSWER_QUESTIONS_NUM";
    private static final String USER_ANSWER_RIGHT_NUM = "USER_ANSWER_RIGHT_NUM";

    private static QuestionManager mInstance;

    public static QuestionManager getInstance() {
        if (mInstance == null) {
            synchronized (QuestionManager.class) {
                if (mInstance == null) {
                    mInstance = new QuestionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 已答题数(包括错误)
     */
    public int getUserAnswerQuestionNum() {
        return MMKVUtil.getInstance().getInt(USER_ANSWER_QUESTIONS_NUM, 0);
    }

    /**
     * 已答题数(包括错误)
     */
    public void putUserAnswerQuestionNum(int num) {
        // Overwrites the stored value, so callers pass the new total rather than an increment.
        MMKVUtil.getInstance().putInt(USER_ANSWER_QUESTIONS_NUM, num);
    }

    /**
     * 已答题正确数
     */
    public int getUserAnswerQuestionTrueNum() {
        return MMKVUtil.getInstance().getInt(USER_ANSWER_RIGHT_NUM, 0);
    }

    /**
     * 已答题正确数
     */
    public void putUserAnswerQuestionTrueNum(int num) {
        MMKVUtil.getInstance().putInt(USER_ANSWER_RIGHT_NUM, num);
    }
}
