/*
 * Drives the answer page's two withdraw draws under Robolectric. Each test seeds right-answer
 * counts through RedPacketServiceV2, launches the main screen and finds the AnswerFragment's view.
 * It then taps into a LuckDrawDialog and checks which dialog or popup was recorded last. The daily
 * tests replace RewardServer's Random so the server's draw is fixed. Views are read through small
 * helpers that return a TextView's text or the resource id a background was created from, so
 * checks compare ids and strings rather than pixels.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranovan.android.qushua.dialog.LuckDrawDialog;
import com.dranovan.android.qushua.dialog.OpportunityDialog;
import com.dranovan.android.qushua.dialog.WatchAdDialog;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.fragment.AnswerFragment;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rewardserver.RewardServer;

/**
 * The two withdraw draws of the answer page: the answer-withdraw wheel (local) and the daily
 * withdraw popup with its server draw.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawTest extends AppHost {

    /** The answer-withdraw wheel, with one draw per wheel: the start button is disabled once it is tapped. */
    @Test
    public void answerWithdrawSpinsTheWheelThenOffersTheAd() throws Exception {
        // Five right answers fill this counter, so the page reads 5/5 and shows the can-draw
        // badge.
        ServiceManager.getService(RedPacketServiceV2.class).setSUCCCount(5);
        View answer = answerPage(launch());
        assertEquals("5/5", text(answer, R.id.tv_answer_withdraw_count));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.iv_can_draw).getVisibility());

        tap(answer.findViewById(R.id.iv_answer_withdraw));
        // The wheel is taken as the latest dialog recorded, so it has to be the last dialog the
        // tap opened.
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof LuckDrawDialog);
        assertEquals("0.1元", text(wheel.getWindow().getDecorView(), R.id.luck_draw_reward2_tv));
        View start = wheel.findViewById(R.id.luck_draw_start_btn);
        tap(start);
        // Clicks on start are turned off at once, which limits the wheel to one spin per opening.
        assertFalse(start.isClickable());
        // Long enough for the spin to finish. Afterwards the wheel has closed itself and the ad
        // dialog is the latest one.
        idle(6000);

        assertFalse(wheel.isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof WatchAdDialog && ad.isShowing());
        // (?s) lets the dot match line breaks in the probability text. Any percentage from 93 to
        // 99 passes.
        assertTrue(text(ad.getWindow().getDecorView(), R.id.tv_probability).matches("(?s).*提现概率9[3-9]%"));
        // After the draw, the counter moves on to its next target, 5/10, and the badge hides.
        assertEquals("5/10", text(answer, R.id.tv_answer_withdraw_count));
        assertEquals(View.GONE, answer.findViewById(R.id.iv_can_draw).getVisibility());
    }

    /** A wheel closed while it spins ends there: no offer follows, and the draw is still there to take. */
    @Test
    public void wheelClosedWhileSpinningOffersNothing() throws Exception {
        ServiceManager.getService(RedPacketServiceV2.class).setSUCCCount(5);
        View answer = answerPage(launch());
        tap(answer.findViewById(R.id.iv_answer_withdraw));
        Dialog wheel = ShadowDialog.getLatestDialog();
        tap(wheel.findViewById(R.id.luck_draw_start_btn));
        // One second in, the wheel is still spinning when back is pressed.
        idle(1000);
        wheel.onBackPressed();
        assertFalse(wheel.isShowing());
        idle(6000);

        // assertSame proves that no dialog opened after the closed wheel. The unchanged 5/5 shows
        // the draw was not used up.
        assertSame(wheel, ShadowDialog.getLatestDialog());
        assertEquals("5/5", text(answer, R.id.tv_answer_withdraw_count));
    }

    /** An open slot draws on the server; the won amount's offer opens Mine. */
    @Test
    public void dailyWithdrawDrawsOnTheServerAndOffersTheWithdrawal() throws Exception {
        answerToday(10);
        // Set before launch so that every server draw picks the same cell, whatever bound the
        // server asks for.
        RewardServer.get().random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 3; // the fourth cell: a time-limited 5元 withdrawal
            }
        };
        MainActivity activity = launch();
        View answer = answerPage(activity);
        // answerToday(10) fills the first daily target exactly.
        assertEquals("10/10", text(answer, R.id.tv_daily_withdraw_count));

        View pop = openDailyPop(answer);
        // The popup shows the first slot full at 10/10 and the second one needing 30.
        assertEquals("10/10", text(pop, R.id.tv_progress1));
        assertEquals("10/30", text(pop, R.id.tv_progress2));
        tap(pop.findViewById(R.id.iv_status1));
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof LuckDrawDialog);
        tap(wheel.findViewById(R.id.luck_draw_start_btn));
        // The wheel only turns once the server's answer is back. So the test waits for a
        // highlighted cell before idling through the spin.
        waitFor(() -> spinning(wheel.getWindow().getDecorView()));
        idle(6000);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof OpportunityDialog && offer.isShowing());
        View offerView = offer.getWindow().getDecorView();
        assertTrue(text(offerView, R.id.tv_amount).contains("提现5元"));
        // The offer counts down from ten minutes. Depending on the time already passed, it reads
        // 10:00 or 09:xx.
        assertTrue(text(offerView, R.id.tv_time).matches("10:00|09:\\d\\d"));
        // The daily counter now shows the second slot's target.
        assertEquals("10/30", text(answer, R.id.tv_daily_withdraw_count));
        tap(offer.findViewById(R.id.iv_to_withdraw));
        assertFalse(offer.isShowing());
        // Index 2 of main_vp is Mine, the page the withdraw button switches to.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());
    }

    /** DailyWithdrawalPop per slot: 0 (grey) dismisses, 1 draws, 2 (drawn) does nothing. */
    @Test
    public void dailySlotsActByTheirStatus() throws Exception {
        answerToday(10);
        View answer = answerPage(launch());

        View pop = openDailyPop(answer);
        // At 10 right answers, slot 1 carries the status1 image and slot 2 the status0 one.
        assertEquals(R.mipmap.ic_daily_status1, background(pop, R.id.iv_status1));
        assertEquals(R.mipmap.ic_daily_status0, background(pop, R.id.iv_status2));
        // Dialog recorded before the grey tap. It stays the latest, which proves no wheel opened.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(pop.findViewById(R.id.iv_status2));
        assertFalse(latestPop().isShowing());
        assertSame(before, ShadowDialog.getLatestDialog());

        AtomicBoolean drawn = new AtomicBoolean();
        // Draws through the SDK directly, outside the UI, so the first slot becomes drawn. The
        // popup is then reopened to show the new status.
        XSBusiSdk.luckDraw(0, result -> drawn.set(true));
        waitFor(drawn::get);
        pop = openDailyPop(answer);
        assertEquals(R.mipmap.ic_daily_status2, background(pop, R.id.iv_status1));
        tap(pop.findViewById(R.id.iv_status1));
        // A drawn slot keeps the popup open and opens no dialog.
        assertTrue(latestPop().isShowing());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Right answers reported today, as each right answer's report adds one. */
    private static void answerToday(int count) {
        // A count of zero or less adds nothing.
        for (int i = 0; i < count; i++) {
            ServiceManager.getService(RedPacketServiceV2.class).addDailySUCCount();
        }
    }

    private static View answerPage(MainActivity activity) throws Exception {
        // Waits until the SDK has a luck-draw config before the page is read. Returns the first
        // AnswerFragment's view, or fails the test with an AssertionError.
        waitFor(() -> XSBusiSdk.getLuckDrawConfig() != null);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswerFragment) return f.getView();
        }
        throw new AssertionError("no answer page");
    }

    /**
     * Opens the daily popup and returns its content. The isShowing check fails the test if the tap
     * opened no popup.
     */
    private static View openDailyPop(View answer) throws Exception {
        tap(answer.findViewById(R.id.iv_daily_withdraw));
        assertTrue(latestPop().isShowing());
        return latestPop().getContentView();
    }

    /**
     * The latest popup recorded for the application, which is the daily popup right after
     * openDailyPop.
     */
    private static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether a cell of the wheel is highlighted: the server's draw has come back and the wheel turns. */
    private static boolean spinning(View wheel) {
        // Checks all eight cells. Returns true at the first one with the selected background, and
        // false if none has it.
        for (int cell : new int[]{R.id.luck_draw_bg1_iv, R.id.luck_draw_bg2_iv, R.id.luck_draw_bg3_iv, R.id.luck_draw_bg4_iv,
                R.id.luck_draw_bg5_iv, R.id.luck_draw_bg6_iv, R.id.luck_draw_bg7_iv, R.id.luck_draw_bg8_iv}) {
            if (background(wheel, cell) == R.mipmap.luck_ic_select_bg) return true;
        }
        return false;
    }

    /**
     * The resource id the view's background was created from, read through Robolectric's drawable
     * shadow. A missing view throws NullPointerException.
     */
    private static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Casts to TextView, so any other view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
