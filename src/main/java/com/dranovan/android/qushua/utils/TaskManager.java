/*
 * Builds the list of achievement tasks for the total number of correct answers, and counts the
 * tasks that are ready to claim. Finished flags are stored in MMKV under "answer_task_" plus the
 * task's answer threshold. setTaskFinish writes these flags and checkTaskState reads them. Both
 * getTaskList and checkTaskCanReceive read the current correct-answer count from QuestionManager
 * and rebuild the one shared list from scratch, so each call reflects the latest count and finish
 * flags. Inside updateTaskList, tasks 1-10, tasks 11-20 and tasks 21-29 follow different rules for
 * when they are listed.
 */
package com.dranovan.android.qushua.utils;

import com.valrera.android.xsbusi.XSBusiSdk;
import com.dranovan.android.qushua.model.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static TaskManager taskManager;
    /**
     * Every rebuild clears and refills this list, and getTaskList returns this same instance. A
     * list a caller already holds therefore changes on the next getTaskList or checkTaskCanReceive
     * call.
     */
    private final List<TaskBean> mTaskList = new ArrayList<>();


    private TaskManager(){
    }

    public static TaskManager getInstance(){
        if (taskManager == null){
            taskManager = new TaskManager();
        }
        return taskManager;
    }


    /**
     * Keyed by the answer threshold, not the task id, so task 21 is stored as answer_task_480.
     * Returns false until setTaskFinish has stored true for that threshold.
     */
    public boolean checkTaskState(int threshold){
        return MMKVUtil.getInstance().getBoolean("answer_task_" + threshold, false);
    }

    /**
     * Once this is set, the task with this threshold is left out of every later rebuild, so it
     * also stops counting in checkTaskCanReceive.
     */
    public void setTaskFinish(int threshold){
        MMKVUtil.getInstance().putBoolean("answer_task_" + threshold, true);
    }

    /**
     * 每次更新任务列表状态
     */
    private void updateTaskList(int userAnswerTrueNum) {
        // Clearing first prevents duplicates and drops tasks that were finished since the last
        // rebuild.
        mTaskList.clear();
        // Tasks 1-10 use thresholds 10 to 100 and are listed whenever they are unfinished,
        // whatever the user's progress.
        for (int i = 1; i <= 10; i++) {
            int threshold = i * 10;

            if (checkTaskState(threshold)){
                continue;
            }
            TaskBean taskBean = new TaskBean();
            taskBean.setTaskType(2);
            // The name appends i and then "0", which spells the threshold; for example, i = 3
            // gives 30.
            taskBean.setTaskName("累计答对" +  i + "0道题");
            // The reward value is looked up from XSBusiSdk by task id.
            taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(i));
            taskBean.setTaskId(i);
            // Progress is capped at the threshold. With 35 correct answers, the 30 task shows
            // 30/30 and the 50 task shows 35/50. This cap lets checkTaskCanReceive test completion
            // with >=.
            taskBean.setCurretnProgress(userAnswerTrueNum >= threshold ? threshold : userAnswerTrueNum);

            // A random whole number from 80 to 99, drawn again on every rebuild, so it can differ
            // between calls.
            int percent = (int) (Math.random() * 20 + 80);
            taskBean.setTipsNum(percent);
            taskBean.setTotalProgress(threshold);

            mTaskList.add(taskBean);
        }

        // addCount controls when tasks 11 onward are listed. Each task appears only once the
        // correct-answer count reaches addCount * 10, which is far below the task's own threshold.
        int addCount = 1;
        int taskIdPos = 11;
        // i runs 12, 14, ..., 30, which gives thresholds 120 to 300 for task ids 11 to 20. The
        // name again joins i and "0", so 12 becomes 120.
        for (int i = 12; i <= 30; i+=2) {
            int threshold = i * 10;
            if (!checkTaskState(threshold)){
                // Example: with 25 correct answers, task 11 (needs 10) and task 12 (needs 20) are
                // listed, but task 13 (needs 30) is not.
                if (userAnswerTrueNum >= addCount * 10){
                    TaskBean taskBean = new TaskBean();
                    taskBean.setTaskType(2);
                    taskBean.setTaskName("累计答对" +  i + "0道题");
                    taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(taskIdPos));
                    taskBean.setTaskId(taskIdPos);
                    taskBean.setCurretnProgress(userAnswerTrueNum >= threshold ? threshold : userAnswerTrueNum);

                    int percent = (int) (Math.random() * 20 + 80);
                    taskBean.setTipsNum(percent);
                    taskBean.setTotalProgress(threshold);
                    mTaskList.add(taskBean);
                }
            }
            // Both counters advance even when a task is finished or not yet listed, so the ids and
            // the listing limits stay tied to each task's place in the sequence.
            taskIdPos++;
            addCount++;
        }

        //第21个任务，答对480道题
        if (!checkTaskState(480)){
            // addCount is 11 after the loop, so task 21 (threshold 480) is listed from 110 correct
            // answers. Each later block raises this limit by 10, up to task 29 at 190.
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对480道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(21));
                taskBean.setTaskId(21);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 480 ? 480 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(480);
                mTaskList.add(taskBean);
            }
        }
        addCount++;


        //第22个任务，答对600道题
        if (!checkTaskState(600)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对600道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(22));
                taskBean.setTaskId(22);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 600 ? 600 : userAnswerTrueNum);
                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(600);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第23个任务，答对720道题
        if (!checkTaskState(720)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对720道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(23));
                taskBean.setTaskId(23);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 720 ? 720 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(720);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第24个任务，答对850道题
        if (!checkTaskState(850)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对850道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(24));
                taskBean.setTaskId(24);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 850 ? 850 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(850);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第25个任务，答对990道题
        if (!checkTaskState(990)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对990道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(25));
                taskBean.setTaskId(25);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 990 ? 990 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(990);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第26个任务，答对1120道题
        if (!checkTaskState(1120)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对1120道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(26));
                taskBean.setTaskId(26);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 1120 ? 1120 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(1120);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第27个任务，答对1300道题
        if (!checkTaskState(1300)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对1300道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(27));
                taskBean.setTaskId(27);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 1300 ? 1300 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(1300);
                mTaskList.add(taskBean);
            }
        }
        addCount++;


        //第28个任务，答对1600道题
        if (!checkTaskState(1600)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对1600道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(28));
                taskBean.setTaskId(28);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 1600 ? 1600 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(1600);
                mTaskList.add(taskBean);
            }
        }
        addCount++;

        //第29个任务，答对2000道题
        if (!checkTaskState(2000)){
            if (userAnswerTrueNum >= addCount * 10){
                TaskBean taskBean = new TaskBean();
                taskBean.setTaskType(2);
                taskBean.setTaskName("累计答对2000道题");
                taskBean.setTaskReward(XSBusiSdk.getAchiveTaskRewardValue(29));
                taskBean.setTaskId(29);
                taskBean.setCurretnProgress(userAnswerTrueNum >= 2000 ? 2000 : userAnswerTrueNum);

                int percent = (int) (Math.random() * 20 + 80);
                taskBean.setTipsNum(percent);
                taskBean.setTotalProgress(2000);
                mTaskList.add(taskBean);
            }
        }


    }

    public List<TaskBean> getTaskList() {
        // Rebuilds on every call, so the returned list matches the count and finish flags at that
        // moment.
        int userAnswerTrueNum = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        updateTaskList(userAnswerTrueNum);
        return mTaskList;
    }

    /**
     * Counts listed tasks whose progress has reached their threshold but that are not yet marked
     * finished, skipping type 3. With 100 correct answers and nothing finished, tasks 1-10 count.
     * Tasks 11-20 are listed but their progress of 100 is below 120, and task 21 stays hidden
     * until 110, so the result is 10.
     */
    public int checkTaskCanReceive(){
        int userAnswerTrueNum = QuestionManager.getInstance().getUserAnswerQuestionTrueNum();
        updateTaskList(userAnswerTrueNum);

        int taskCount = 0;
        for (TaskBean taskBean : mTaskList) {
            if (taskBean.getTaskType() == 3){
                continue;
            }
            if (taskBean.getCurretnProgress() >= taskBean.getTotalProgress()){
                taskCount++;
            }
        }
        return taskCount;
    }
}
