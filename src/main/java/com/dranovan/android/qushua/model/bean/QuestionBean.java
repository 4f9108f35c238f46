/*
 * Holds one question parsed from JSON, plus two fields filled at load time: the cached video's
 * file name and the shuffled answers.
 */
package com.dranovan.android.qushua.model.bean;

import java.util.List;

/**
 * 題目信息
 */

public class QuestionBean {
    public String number;
    public String url;

    /**
     * 视频的本地文件名
     */
    public String localMD5FileName;

    public String correct;
    public String error;

    /**
     * 是否答过答案
     * */
    public int isAnswer;


    public QuestionBean() {
    }
    // 乱序的答案的
    public List<String> answers;
}
