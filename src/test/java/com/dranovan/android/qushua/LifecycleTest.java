/*
 * Follows the main screen through pause, resume and destroy with an ActivityController. It checks
 * that the feed's first video stops, restarts and is released together with the two
 * ExoPlayerManager instances held by MainActivity and AnswerFragment. The playing video is
 * identified through GSYVideoManager's current player, and a pause shows as its start button
 * turning visible. A second test seeds the answer counts, answers the first question correctly and
 * reads the SDK's reward toast, then calls DoubleRewardToast directly.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.adapter.VideoAnswerAdapter;
import com.dranovan.android.qushua.mvp.fragment.AnswerFragment;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;
import com.valrera.android.xsbusi.view.DoubleRewardToast;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * What follows the main screen's life (video and sounds), and the SDK's reward toasts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends AppHost {

    /** Leaving pauses the video and the sounds, returning resumes them, leaving the app releases them. */
    @Test
    public void leavingPausesAndReturningResumes() throws Exception {
        ActivityController<MainActivity> main = launchMain();
        MainActivity activity = main.get();
        Fragment answer = page(activity);
        // Gives the feed time to lay out and start its first video before the view holder is read.
        idle(1000);
        RecyclerView feed = answer.getView().findViewById(R.id.video_rv);
        View video = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player);
        assertSame(video, GSYVideoManager.instance().getCurrentPlayer());
        View startButton = video.findViewById(R.id.start);
        // While the video plays, its start button is invisible. It turns visible when the video
        // pauses.
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        // Both players, the activity's and the answer page's, have to be playing.
        assertTrue(sound(activity).getExoPlayer().getPlayWhenReady() && sound(answer).getExoPlayer().getPlayWhenReady());

        main.pause();
        assertEquals(View.VISIBLE, startButton.getVisibility());
        assertTrue(!sound(activity).getExoPlayer().getPlayWhenReady() && !sound(answer).getExoPlayer().getPlayWhenReady());
        main.resume();
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        assertTrue(sound(activity).getExoPlayer().getPlayWhenReady() && sound(answer).getExoPlayer().getPlayWhenReady());

        // A full teardown clears the current video player and both ExoPlayers, which read null
        // afterwards.
        main.pause().stop().destroy();
        assertNull(GSYVideoManager.instance().getCurrentPlayer());
        assertNull(sound(activity).getExoPlayer());
        assertNull(sound(answer).getExoPlayer());
    }

    /** A right answer whose red packet has the bonus video shows the countdown toast; the double toast shows on the main screen. */
    @Test
    public void bonusRedPacketShowsTheRewardToasts() throws Exception {
        // The eleventh right answer: past the full-video range (10), in the reward5Cfg schedule.
        QuestionManager.getInstance().putUserAnswerQuestionNum(10);
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(10);
        // Stored before launch so the app starts with the flag already false.
        MMKVUtil.getInstance().putBoolean("first_time_right", false);
        MainActivity activity = launch();
        // The answer is tapped only once the red-packet config is ready and the SDK reports
        // question marks.
        waitFor(() -> ServiceManager.getService(RedPacketServiceV2.class).isConfigReady() && XSBusiSdk.getQuestionMarkNum() > 0);

        RecyclerView feed = page(activity).getView().findViewById(R.id.video_rv);
        QuestionBean question = ((VideoAnswerAdapter) feed.getAdapter()).getData().get(0);
        View item = feed.findViewHolderForAdapterPosition(0).itemView;
        TextView first = item.findViewById(R.id.tv_answer1);
        // Taps whichever of the two answers matches the question's correct text. If the first one
        // does not, the second is taken.
        tap(question.correct.equals(first.getText().toString()) ? first : item.findViewById(R.id.tv_answer2));
        // Waits for a toast that has a view, since the reward tip is read from that view.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.rewardTip);
        assertEquals("预估再答14题\n可提现300元", tip.getText().toString());

        // Called directly, so only the double toast's layout and text are checked.
        DoubleRewardToast.showRewardToast();
        ViewGroup doubled = (ViewGroup) ShadowToast.getLatestToast().getView();
        assertEquals("恭喜获得\n双倍奖励", ((TextView) doubled.getChildAt(0)).getText().toString());
    }
    /**
     * The first AnswerFragment among the attached fragments, or an AssertionError when there is
     * none.
     */
    private static Fragment page(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswerFragment) return f;
        }
        throw new AssertionError("no answer page");
    }

    /** The sound player of the main screen or of the answer page. */
    private static ExoPlayerManager sound(Object owner) throws Exception {
        // Reflection on owner's own class, because the field is private.
        Field field = owner.getClass().getDeclaredField("exoPlayerManager");
        field.setAccessible(true);
        return (ExoPlayerManager) field.get(owner);
    }
}
