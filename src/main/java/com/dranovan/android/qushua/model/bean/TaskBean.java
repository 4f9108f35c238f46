/*
 * Mutable holder for one task: its type, name, description, reward, current and maximum progress,
 * hint count and id. It has a no-argument constructor and a getter and setter for each field, and
 * performs no checks between fields.
 */
package com.dranovan.android.qushua.model.bean;

/**
 * 任务信息
 */

public class TaskBean {
    /**
     * 任务类型
     */
    private int taskType;
    /**
     * 任务名
     */
    private String taskName;
    /**
     * 任务描述
     */
    private String taskDesc;
    /**
     * 奖励
     */
    private float taskReward;
    /**
     * 进度
     */
    private int curretnProgress;
    /**
     * 最大进度
     */
    private int totalProgress;
    /**
     * 提示次数
     */
    private int tipsNum;
    /**
     * 任务编号
     */
    private int taskId;

    public TaskBean() {
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * A null name reads as an empty string, so callers can display or concatenate it without a
     * null check; the field itself still holds null.
     */
    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Uses the same null-to-empty rule as the name.
     */
    public String getTaskDesc() {
        return taskDesc == null ? "" : taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public float getTaskReward() {
        return taskReward;
    }

    public void setTaskReward(float taskReward) {
        this.taskReward = taskReward;
    }

    public int getCurretnProgress() {
        return curretnProgress;
    }

    /**
     * Nothing checks the range: negative values or values above totalProgress are stored and
     * returned as given.
     */
    public void setCurretnProgress(int curretnProgress) {
        this.curretnProgress = curretnProgress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    public int getTipsNum() {
        return tipsNum;
    }

    public void setTipsNum(int tipsNum) {
        this.tipsNum = tipsNum;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
