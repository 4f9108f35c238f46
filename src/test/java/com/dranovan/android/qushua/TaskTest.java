/*
 * Drives the Task tab of a launched MainActivity through its view tree, and checks TaskManager's
 * list on its own. Each test seeds the right-answer count in QuestionManager before anything reads
 * it, because the rows show progress against that count and the count decides which later tasks
 * exist. The helpers open the tab, find its page among the activity's fragments, pick rows by
 * adapter position, and compare their texts and the resource id each status icon was built from. A
 * claim goes through the reward dialog and the ad wait, then reads the balance back from
 * XSBusiSdk.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.qushua.dialog.TaskRewardDialog;
import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.dranovan.android.qushua.model.bean.TaskBean;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.adapter.VideoAnswerAdapter;
import com.dranovan.android.qushua.mvp.fragment.AnswerFragment;
import com.dranovan.android.qushua.mvp.fragment.TaskFragment;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.utils.TaskManager;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Task page: the answer-count tasks, their unlock gates and the claim of a finished one.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest extends AppHost {

    /** Tasks with progress and reward; a right answer that reaches 20 unlocks the 140 task. */
    @Test
    public void taskListGrowsWithTheAnswers() throws Exception {
        // With 19 right answers the first task (10) is done and the second (20) is one short.
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(19);
        MainActivity activity = launch();
        RecyclerView list = taskList(activity);
        // Eleven rows: the ten tasks always present plus the one unlocked at 10 right answers, as
        // laterTasksUnlockEveryTenAnswers shows.
        assertEquals(11, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("累计答对10道题", text(first, R.id.tv_conditions));
        assertEquals("x0.20元", text(first, R.id.tv_amount));
        assertEquals("10/10", text(first, R.id.tv_progress) + text(first, R.id.tv_progress_all));
        // Icons are compared by the resource id their drawable was created from: status2 on the
        // reached task, status1 on the open one.
        assertEquals(R.mipmap.ic_task_status2, icon(first));
        View second = row(list, 1);
        assertEquals("19/20", text(second, R.id.tv_progress) + text(second, R.id.tv_progress_all));
        assertEquals(R.mipmap.ic_task_status1, icon(second));

        // Tag 0 is the answer tab. One more right answer takes the count from 19 to 20, which
        // unlocks another later task, so the rows go from 11 to 12.
        tap(activity.findViewById(R.id.main_bottom_tab).findViewWithTag(0));
        answerRight(activity);
        assertEquals(12, taskList(activity).getAdapter().getItemCount());
    }

    /** An open task goes to answering; a finished one pays after the video and leaves the list. */
    @Test
    public void finishedTaskPaysAndLeavesTheList() throws Exception {
        // Exactly 10 right answers makes row 0 finished and row 1 still open.
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(10);
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.main_vp);
        // Tapping an open task's status jumps the pager to page 0, the answer page, and leaves the
        // Task tab.
        tap(row(taskList(activity), 1).findViewById(R.id.iv_status));
        assertEquals(0, pager.getCurrentItem());

        // taskList taps the Task tab again, because the previous tap switched away from it.
        RecyclerView list = taskList(activity);
        tap(row(list, 0).findViewById(R.id.iv_status));
        // The reward dialog opens asynchronously, so wait until the latest dialog is a
        // TaskRewardDialog before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaskRewardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View reward = dialog.getWindow().getDecorView();
        assertEquals("累计答对10道题", text(reward, R.id.tv_task_name));
        assertEquals("+0.20元", text(reward, R.id.tv_amount));
        // contains, not equals: the bottom text wraps other words around the amount.
        assertTrue(text(reward, R.id.tv_bottom_amount).contains("300.00元"));
        assertEquals("0.00%", text(reward, R.id.tv_progress_amount));

        // The reward button starts the ad; idling for its full length lets it end, after which the
        // dialog closes and the 0.20 is credited.
        tap(reward.findViewById(R.id.iv_get_reward));
        idle(XSAdSdk.AD_LENGTH_MS);
        waitFor(() -> !dialog.isShowing());
        assertEquals("0.20", XSBusiSdk.getUserAmount());
        // The on-screen amount is formatted as "+0.2元" while the SDK keeps the balance as the
        // string "0.20".
        assertEquals("+0.2元", ((TextView) find(activity.getWindow().getDecorView(), R.id.redAmount)).getText().toString());
        // The same adapter is read again: the paid task has left it, so 11 rows become 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // The task is recorded as finished under its threshold of 10.
        assertTrue(TaskManager.getInstance().checkTaskState(10));
    }

    /** TaskManager: tasks 1-10 always; 11-20 from 10, 20, ... right answers; finished ones hidden by threshold. */
    @Test
    public void laterTasksUnlockEveryTenAnswers() {
        // 0 and 9 right answers give only the ten fixed tasks; 10 adds an eleventh, and 19 still
        // stays at eleven.
        assertEquals(10, tasks(0).size());
        assertEquals(10, tasks(9).size());
        assertEquals(11, tasks(10).size());
        assertEquals(11, tasks(19).size());
        // Only the name of the newest unlocked task is checked: 20 right answers end on the 140
        // task, 100 on 300, 110 on 480.
        assertEquals("累计答对140道题", last(tasks(20)));
        assertEquals("累计答对300道题", last(tasks(100)));
        assertEquals("累计答对480道题", last(tasks(110)));

        // Finished tasks are marked by threshold. At 30 right answers thirteen tasks exist (ten
        // fixed plus three later ones); hiding the two finished ones leaves 11.
        TaskManager.getInstance().setTaskFinish(120);
        TaskManager.getInstance().setTaskFinish(10);
        List<String> left = tasks(30);
        assertEquals(11, left.size());
        assertFalse(left.contains("累计答对120道题") || left.contains("累计答对10道题"));
        assertEquals("累计答对160道题", last(left));
    }

    /**
     * Sets the count before asking for the list, since getTaskList reads it; names come back in
     * list order.
     */
    private static List<String> tasks(int rightAnswers) {
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(rightAnswers);
        List<String> names = new ArrayList<>();
        for (TaskBean task : TaskManager.getInstance().getTaskList()) {
            names.add(task.getTaskName());
        }
        return names;
    }

    /**
     * The last name is the most recently unlocked task.
     */
    private static String last(List<String> names) {
        return names.get(names.size() - 1);
    }

    /** Taps the right answer of the question on screen and waits for its red packet. */
    private static void answerRight(MainActivity activity) throws Exception {
        // The feed lives on the AnswerFragment page; item 0's question comes from the adapter's
        // data, and its view from the same position.
        RecyclerView feed = page(activity, AnswerFragment.class).findViewById(R.id.video_rv);
        QuestionBean question = ((VideoAnswerAdapter) feed.getAdapter()).getData().get(0);
        View item = row(feed, 0);
        TextView first = item.findViewById(R.id.tv_answer1);
        // Taps the first answer if its text equals question.correct, otherwise the second.
        tap(question.correct.equals(first.getText().toString()) ? first : item.findViewById(R.id.tv_answer2));
        // A success count above zero shows the red packet for the right answer went through;
        // settle lets the screen catch up before the test goes on.
        waitFor(() -> ServiceManager.getService(RedPacketServiceV2.class).getSUCCCOUNT() > 0);
        settle();
    }

    /** Opens the Task tab and returns its laid-out list. */
    private static RecyclerView taskList(MainActivity activity) throws Exception {
        // Waits for the red-packet config before opening the tab, then idles 100 ms so the list is
        // laid out and row() can find its view holders.
        waitFor(() -> ServiceManager.getService(RedPacketServiceV2.class).isConfigReady());
        tap(activity.findViewById(R.id.main_bottom_tab).findViewWithTag(1));
        idle(100);
        return page(activity, TaskFragment.class).findViewById(R.id.rv_task);
    }

    /**
     * Fails the test with the wanted type when no fragment of that type is attached.
     */
    private static View page(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * findViewHolderForAdapterPosition only returns rows that are laid out, so this suits
     * positions already on screen.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
