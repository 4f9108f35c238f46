package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.danikula.videocache.StorageUtils;
import com.dranovan.android.qushua.dialog.NewUserRedPackDialog;
import com.dranovan.android.qushua.model.QSSDownloadManager;
import com.dranovan.android.qushua.model.bean.QuestionBean;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.adapter.VideoAnswerAdapter;
import com.dranovan.android.qushua.mvp.fragment.AnswerFragment;
import com.dranovan.android.qushua.mvp.presenter.AnswerPresenter;
import com.dranovan.android.qushua.utils.MMKVUtil;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

/**
 * The header bubble, the question feed and answering it (right, streak, wrong), and the
 * barrage switch; then the bubble cases, the streak digits and earnings bands, and a refused claim.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest extends AppHost {

    private final RewardServer server = RewardServer.get();
    private MainActivity main;
    private RecyclerView feed;

    /** Below 300 the amount still to earn; at 300 the answers left today, and the one-time events. */
    @Test
    public void headerBubble_showsWhatIsLeftAndSendsEventsOnce() throws Exception {
        returningUser();
        start();
        server.balance = new BigDecimal("100");
        answer(true);
        waitForCountdown();
        assertEquals("再赚 198.50 元\n可提现 300 元", bubble());
        assertTrue(flag("arrive_290_time"));

        server.balance = new BigDecimal("350");
        server.daysLogin = 1;
        next();
        answer(true);
        waitForCountdown();
        assertEquals("今日再答78 题\n可提现", bubble());
        assertFalse(flag("arrive_290_time"));
        assertFalse(flag("arrive_300_time"));

        // Mine reloads the tiers, which now say login day 1.
        visitMine(1);
        assertEquals("今日再答78 题\n可提现", bubble());
        assertFalse(flag("ARRIVE_300_AND_ANSWER_80_FIRST"));
        assertTrue(flag("ARRIVE_300_AND_ANSWER_80_SECOND"));

        // The next run opens before the server answers: the tiers come from the last run.
        newRun();
        synchronized (server) {
            main = launch();
            assertEquals("今日再答78 题\n可提现", bubble());
        }
        settle();
    }

    /** MainPresenter.setBubbles: none at 0, level-up count, none from level 29, anti-addiction first. */
    @Test
    public void headerBubble_cases() throws Exception {
        returningUser();
        start();
        assertNull(bubble());

        server.balance = new BigDecimal("400");
        server.daysLogin = 3;
        answer(true);
        waitForCountdown();
        visitMine(3);
        assertEquals("今日再答9 题\n可升级 1 级", bubble());
        assertFalse(flag("ARRIVE_300_AND_ANSWER_80_THIRD"));

        server.correct = RewardServer.levelThreshold(29);
        next();
        answer(true);
        waitForCountdown();
        assertNull(bubble());

        // Anti-addiction comes before the level: it shows even at level 29.
        server.todayCorrect = 200;
        next();
        answer(true);
        waitForCountdown();
        assertEquals("已进入防沉迷\n明日奖励翻倍", bubble());
    }

    /** The settled page plays, the next videos prefetch, and the list goes on at its end. */
    @Test
    public void questionFeed_playsPrefetchesAndLoops() throws Exception {
        start();
        File cache = StorageUtils.getIndividualCacheDirectory(main);
        // Start-up fetches the first five; the sixth comes from the playing page's prefetch window.
        waitFor(() -> cached(cache, 0) && cached(cache, 5));

        feed.smoothScrollToPosition(5);
        waitFor(() -> playing(5));
        assertEquals(12, feed.getAdapter().getItemCount());

        // A stopped prefetch stays stopped: its cancelled request does not start the next one.
        QSSDownloadManager downloads = QSSDownloadManager.getInstance();
        downloads.setDownloadData(Arrays.asList(fresh("stopped-1"), fresh("stopped-2")));
        downloads.stopDownload();
        for (int i = 0; i < 3; i++) settle();
        assertFalse(new File(cache, "stopped-2").exists());
    }

    /** A wrong and a right answer mark their buttons; the counts survive a restart. */
    @Test
    public void answering_marksTheButtonAndKeepsCounts() throws Exception {
        start();
        TextView wrong = answer(false);
        assertEquals(R.mipmap.ic_answer_error, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertFalse(other(wrong).isEnabled());
        next();
        TextView right = answer(true);
        assertEquals(R.mipmap.ic_answer_true, shadowOf(right.getBackground()).getCreatedFromResId());
        assertFalse(other(right).isEnabled());
        assertEquals(2, QuestionManager.getInstance().getUserAnswerQuestionNum());
        assertEquals(1, QuestionManager.getInstance().getUserAnswerQuestionTrueNum());

        start();
        assertEquals("3", question(0).number);
    }

    /** The first right answer opens the new-user packet; later ones pay at once; both move on. */
    @Test
    public void rightAnswer_paysRedPacketsAndMovesOn() throws Exception {
        start();
        answer(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewUserRedPackDialog);
        Dialog packet = ShadowDialog.getLatestDialog();
        tap(packet.findViewById(R.id.envelopes_open_btn));
        waitFor(() -> packet.findViewById(R.id.pkg_scroll_layout).getVisibility() == View.VISIBLE);
        assertEquals("1.50", text(packet.findViewById(R.id.pkg_value_tv)));
        assertEquals(View.GONE, packet.findViewById(R.id.envelopes_cover_layout).getVisibility());
        tap(packet.findViewById(R.id.pkg_confirm_btn));
        assertFalse(packet.isShowing());
        assertEquals("+1.5元", text(find(main.getWindow().getDecorView(), R.id.redAmount)));
        assertEquals("rawresource:///" + R.raw.reward_bgm, sound(main));
        SimpleExoPlayer bgm = player(main);
        waitFor(() -> bgm.getPlaybackState() != Player.STATE_BUFFERING);
        assertNull(bgm.getPlayerError());
        frames(3000);
        assertEquals("1.50元", amount());
        next();

        answer(true);
        waitForCountdown();
        assertSame(packet, ShadowDialog.getLatestDialog());
        frames(3000);
        assertEquals(server.balance.toPlainString() + "元", amount());
        next();
    }

    /** A refused new-user packet shows the server's message and lets the user open it again. */
    @Test
    public void newUserPacket_refusedClaimCanBeRetried() throws Exception {
        start();
        answer(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewUserRedPackDialog);
        Dialog packet = ShadowDialog.getLatestDialog();
        // The server loses the offer before the claim: it refuses it.
        server.reset();
        View open = packet.findViewById(R.id.envelopes_open_btn);
        tap(open);
        waitFor(() -> "红包已领取或不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(open.isEnabled());
        assertEquals(View.VISIBLE, packet.findViewById(R.id.envelopes_cover_layout).getVisibility());
    }

    /** A claim the server refuses shows its message, no reward and no countdown; the next question still pays. */
    @Test
    public void rightAnswer_refusedClaimShowsNoReward() throws Exception {
        returningUser();
        start();
        button(0, question(0).correct).performClick();
        awaitReport();
        // The server loses the offer between the report and the claim: it refuses the claim.
        server.reset();
        waitFor(() -> "红包已领取或不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(main.getWindow().getDecorView(), R.id.redAmount));
        assertEquals("0.00元", amount());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_down_time).getVisibility());

        feed.smoothScrollToPosition(1);
        waitFor(() -> playing(1));
        answer(true);
        waitForCountdown();
        frames(3000);
        assertEquals("1.50元", amount());
    }

    /** The fifth right answer in a row shows the streak banner. */
    @Test
    public void streak_bannerFromFiveInARow() throws Exception {
        returningUser();
        start();
        View banner = main.findViewById(R.id.rl_continuous_true);
        for (int i = 1; i <= 5; i++) {
            if (i > 1) next();
            answer(true);
            waitForCountdown();
            assertEquals(i < 5 ? View.INVISIBLE : View.VISIBLE, banner.getVisibility());
        }
        assertEquals(R.mipmap.ic_continuous_true5, image(R.id.iv_continuous_tens));
        assertEquals(View.GONE, main.findViewById(R.id.iv_continuous_bits).getVisibility());
        assertEquals("收益: +10%", text(main.findViewById(R.id.tv_earnings)));
    }

    /** AnswerFragment's two digits and their cap at 99, and AnswerPresenter.getEarnings' bands. */
    @Test
    public void streak_digitsAndEarningsBands() throws Exception {
        returningUser();
        start();
        setStreak(22);
        answer(true);
        assertEquals(R.mipmap.ic_continuous_true2, image(R.id.iv_continuous_tens));
        assertEquals(R.mipmap.ic_continuous_true3, image(R.id.iv_continuous_bits));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_continuous_bits).getVisibility());
        assertEquals("收益: +20%", text(main.findViewById(R.id.tv_earnings)));

        waitForCountdown();
        next();
        setStreak(99);
        answer(true);
        assertEquals(R.mipmap.ic_continuous_true9, image(R.id.iv_continuous_tens));
        assertEquals(R.mipmap.ic_continuous_true9, image(R.id.iv_continuous_bits));
        assertEquals("收益: +50%", text(main.findViewById(R.id.tv_earnings)));

        AnswerPresenter presenter = new AnswerPresenter(null);
        int[][] bands = {{4, 0}, {5, 10}, {14, 10}, {15, 20}, {29, 20}, {30, 30}, {49, 30}, {50, 50}};
        for (int[] band : bands) {
            assertEquals("streak " + band[0], band[1], presenter.getEarnings(band[0]));
        }
    }

    /** Error sound, broken-streak badge, countdown; resurrection plays a video and frees the other answer. */
    @Test
    public void wrongAnswer_resurrectionReenablesTheOtherAnswer() throws Exception {
        start();
        TextView wrong = answer(false);
        assertEquals("rawresource:///" + R.raw.answer_error, sound(answerFragment()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_true_interrupt).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_down_time).getVisibility());
        View resurrection = main.findViewById(R.id.iv_resurrection);
        assertEquals(View.VISIBLE, resurrection.getVisibility());
        TextView right = other(wrong);
        assertFalse(right.isEnabled());

        tap(resurrection);
        idle(100); // the ad stand-in reports onAdPlay on the main looper
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_down_time).getVisibility());
        assertEquals(View.INVISIBLE, resurrection.getVisibility());
        idle(14800);
        assertFalse(right.isEnabled());
        idle(100);
        assertTrue(right.isEnabled());
        assertFalse(wrong.isEnabled());
        assertEquals(0, page());
    }

    /** The checkbox turns the top tips off and on, and the choice outlives a restart. */
    @Test
    public void barrage_checkboxTogglesTipsAndPersists() throws Exception {
        start();
        CheckBox box = main.findViewById(R.id.cb_barrage);
        assertTrue(box.isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_anim_view).getVisibility());
        tap(box);
        assertEquals(View.GONE, main.findViewById(R.id.scroll_anim_view).getVisibility());

        start();
        box = main.findViewById(R.id.cb_barrage);
        assertFalse(box.isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.scroll_anim_view).getVisibility());
        tap(box);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_anim_view).getVisibility());
    }

    /** A user who has had the new-user red packet: right answers are claimed at once. */
    private static void returningUser() {
        MMKVUtil.getInstance().putBoolean("first_time_right", false);
    }

    /** Launches the app and waits until the start-up configs are in and the first question plays. */
    private void start() throws Exception {
        main = launch();
        feed = main.findViewById(R.id.video_rv);
        waitFor(() -> ServiceManager.getService(RedPacketServiceV2.class).isConfigReady()
                && XSBusiSdk.get300Item() != null && playing(0));
    }

    private int page() {
        return ((LinearLayoutManager) feed.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** Whether position is the page on screen and its video plays. */
    private boolean playing(int position) throws Exception {
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        if (holder == null || page() != position) return false;
        Field state = GSYBaseVideoPlayer.class.getDeclaredField("mCurrentState");
        state.setAccessible(true);
        return state.getInt(holder.itemView.findViewById(R.id.video_player)) == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;
    }

    private QuestionBean question(int position) {
        return ((VideoAnswerAdapter) feed.getAdapter()).getData().get(position);
    }

    /** A question whose video is not in the cache yet, under the given file name. */
    private QuestionBean fresh(String fileName) {
        QuestionBean question = new QuestionBean();
        question.url = question(0).url;
        question.localMD5FileName = fileName;
        return question;
    }

    private boolean cached(File cache, int position) {
        return new File(cache, question(position).localMD5FileName).length() > 0;
    }

    private TextView button(int position, String text) {
        View item = feed.findViewHolderForAdapterPosition(position).itemView;
        TextView first = item.findViewById(R.id.tv_answer1);
        return first.getText().toString().equals(text) ? first : item.findViewById(R.id.tv_answer2);
    }

    private static TextView other(TextView button) {
        View item = (View) button.getParent();
        TextView first = item.findViewById(R.id.tv_answer1);
        return first == button ? item.findViewById(R.id.tv_answer2) : first;
    }

    /** Taps the right or the wrong answer of the question on screen. */
    private TextView answer(boolean right) throws Exception {
        QuestionBean question = question(page());
        TextView button = button(page(), right ? question.correct : question.error);
        tap(button);
        return button;
    }

    private void waitForCountdown() throws Exception {
        waitFor(() -> main.findViewById(R.id.tv_down_time).getVisibility() == View.VISIBLE);
    }

    /** Runs the main looper for ms in steps of one frame or so, for the animations. */
    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 100) {
            idle(100);
        }
    }

    /** Waits out the countdown until the next question plays. */
    private void next() throws Exception {
        int position = page();
        idle(5000);
        waitFor(() -> playing(position + 1));
    }

    /** Opens Mine from the header until its tiers show daysLogin, then goes back with the Answer tab. */
    private void visitMine(int daysLogin) throws Exception {
        tap(main.findViewById(R.id.rl_account));
        waitFor(() -> XSBusiSdk.get300Item().daysLogin == daysLogin);
        ViewGroup bar = main.findViewById(R.id.main_bottom_tab);
        tap((View) ((CommonNavigator) bar.getChildAt(0)).getPagerTitleView(0));
    }

    /** The bubble's text, or null when it is hidden. */
    private String bubble() {
        TextView bubble = main.findViewById(R.id.tv_bubbles);
        return bubble.getVisibility() == View.VISIBLE ? bubble.getText().toString() : null;
    }

    private static boolean flag(String key) {
        return MMKVUtil.getInstance().getBoolean(key, true);
    }

    /**
     * Waits until the server has counted the answer's report, without running the main looper: the
     * app has its answer queued but has not claimed the red packet yet.
     */
    private void awaitReport() throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            synchronized (server) {
                if (server.todayCorrect > 0) return;
            }
            Thread.sleep(5);
        }
    }

    private AnswerFragment answerFragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnswerFragment) return (AnswerFragment) fragment;
        }
        return null;
    }

    /** Sets the fragment's count of right answers in a row, as if that many had been given. */
    private void setStreak(int count) throws Exception {
        Field streak = AnswerFragment.class.getDeclaredField("answerContinuousTrueNum");
        streak.setAccessible(true);
        streak.setInt(answerFragment(), count);
    }

    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The balance in the header (Mine has its own tv_amount). */
    private String amount() {
        return text(main.findViewById(R.id.rl_account).findViewById(R.id.tv_amount));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The player of owner's ExoPlayerManager. */
    private static SimpleExoPlayer player(Object owner) throws Exception {
        Field field = owner.getClass().getDeclaredField("exoPlayerManager");
        field.setAccessible(true);
        return ((ExoPlayerManager) field.get(owner)).getExoPlayer();
    }

    /** The clip that owner's ExoPlayerManager plays, or null when it is not playing. */
    private static String sound(Object owner) throws Exception {
        SimpleExoPlayer player = player(owner);
        return player.getPlayWhenReady() ? player.getCurrentMediaItem().playbackProperties.uri.toString() : null;
    }
}
