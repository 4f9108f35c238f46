/*
 * Exercises the Mine page and the screens it opens. State is seeded straight into the SDK services
 * and RewardServer: draw rewards through LuckDrawServiceV2, right answers through QuestionManager
 * and RedPacketServiceV2, and the balance on both the server and GameDataService. openMine taps
 * the header and waits for the withdraw tiers to load, and most checks read views by resource id
 * through the helpers at the end. Activities the page starts are taken from the shadow's
 * started-intent queue and built with Robolectric. The withdraw rules are also called directly on
 * a MinePresenter.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dranovan.android.qushua.dialog.WithdrawSuccessDialog;
import com.dranovan.android.qushua.dialog.WxLoginDialog;
import com.dranovan.android.qushua.dialog.WxLoginPolicyDialog;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.activity.SettingActivity;
import com.dranovan.android.qushua.mvp.activity.WithdrawHistoryActivity;
import com.dranovan.android.qushua.mvp.fragment.MineFragment;
import com.dranovan.android.qushua.mvp.presenter.MinePresenter;
import com.dranovan.android.qushua.utils.QuestionManager;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.LuckDrawReward;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.LuckDrawServiceV2;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rewardserver.RewardServer;

/**
 * The Mine page and what it opens: withdrawals with the WeChat login, the history and Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppHost {

    /** Account, progress to the next draw, a lucky reward counting down, the tiers and their notes. */
    @Test
    public void minePageShowsTheAccountTheLuckyRewardsAndTheTiers() throws Exception {
        // Two rows, so that a refresh could cancel the wrong one's countdown (checked at the end).
        win("1", 3);
        // The one added last shows first: here the 5元 row, and later the 2元 row.
        win("5", 10);
        // With seven right answers, the page asks for three more and the progress bar stands at 2.
        ServiceManager.getService(RedPacketServiceV2.class).setSUCCCount(7);
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(7);
        // in a half-hour time zone too, the countdown reads as the time left
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MainActivity activity = launch();
        View mine;
        // The default zone is restored in finally, even if openMine throws. The countdown was
        // formatted while Kolkata was set.
        try {
            mine = openMine(activity);
        } finally {
            TimeZone.setDefault(zone);
        }

        assertEquals("等级：0", text(mine, R.id.tv_user_level));
        assertEquals("0.00元", text(mine, R.id.tv_amount));
        assertTrue(text(mine, R.id.tv_conditions).startsWith("再答对3题"));
        assertEquals(2, ((ProgressBar) mine.findViewById(R.id.pb_answer_luck)).getProgress());
        assertEquals(R.mipmap.ic_circular_icon, icon(mine, R.id.iv_user_icon));

        View lucky = row(mine, R.id.rv_luck_withdraw, 0);
        assertEquals("5元", text(lucky, R.id.tv_amount));
        String left = text(lucky, R.id.tv_time);
        // left serves as the failure message, so a mismatch prints the actual text.
        assertTrue(left, left.matches("(09|10):\\d\\d"));
        idle(2000);
        // Two seconds later the display must have changed, which proves it counts down.
        assertNotEquals(left, text(lucky, R.id.tv_time));
        tap(lucky.findViewById(R.id.iv_withdraw));
        // A 0.00 balance is below 5元, so the tap only shows a toast.
        assertEquals("当前余额不满足", ShadowToast.getTextOfLatestToast());

        assertEquals(4, ((RecyclerView) mine.findViewById(R.id.rv_withdraw)).getAdapter().getItemCount());
        assertEquals("0.3元", text(row(mine, R.id.rv_withdraw, 0), R.id.tv_amount));
        // The second tier shows ???元. Selecting it switches the notes to that tier's title and its
        // 20-answer condition.
        assertEquals("???元", text(row(mine, R.id.rv_withdraw, 1), R.id.tv_amount));
        assertEquals("0.3元提现说明：", text(mine, R.id.tv_item_instructions));
        assertTrue(text(mine, R.id.tv_withdraw_conditions).endsWith("【当前已答对题目】: 7题"));
        assertTrue(text(mine, R.id.tv_attention).contains("3. 提现前需绑定微信\n"));
        tap(row(mine, R.id.rv_withdraw, 1));
        assertEquals("???元提现说明：", text(mine, R.id.tv_item_instructions));
        assertTrue(text(mine, R.id.tv_withdraw_conditions).startsWith("【提现条件】: 累计答对20道题即可解锁"));

        // A reward won meanwhile comes first when Mine is back; each row counts down its own only.
        tap(mine.findViewById(R.id.iv_to_answer));
        // Six minutes, added while another page is shown.
        win("2", 6);
        openMine(activity);
        // Over a hundred short idles, row 0 (2元) must stay in 05:xx and row 1 (5元) in 09:xx. So
        // each row keeps counting down its own reward.
        for (int i = 0; i < 100; i++) {
            idle(10);
            assertTrue(text(row(mine, R.id.rv_luck_withdraw, 0), R.id.tv_time).startsWith("05:"));
            assertTrue(text(row(mine, R.id.rv_luck_withdraw, 1), R.id.tv_time).startsWith("09:"));
        }
    }

    /** A time-limited withdrawal won in a draw, as the SDK keeps it. */
    private static void win(String amount, int minutes) {
        LuckDrawReward won = new LuckDrawReward();
        won.rewardType = 2;
        won.rewardValue = amount;
        // Milliseconds after the SDK's current time. For example, 3 minutes gives 180000 ms.
        won.expireTimeStamp = XSSdk.getCurrentTime() + minutes * 60 * 1000;
        ServiceManager.getService(LuckDrawServiceV2.class).addLuckDrawReward(won);
    }

    /** Login (policy dialog without consent, bind with it), a paid withdrawal, then a refused one. */
    @Test
    public void withdrawBindsWeChatThenPaysOrShowsTheRefusal() throws Exception {
        // 20 right answers meet the counts the tiers require in
        // withdrawChecksStopAtTheFirstFailure: 5 for 0.3 and 20 for 30.
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(20);
        MainActivity activity = launch();
        // 31.00 covers 0.3 and leaves 30.70, which still covers 30. So the second withdrawal gets
        // as far as the server's refusal.
        setBalance("31.00");
        View mine = openMine(activity);
        View withdraw = mine.findViewById(R.id.iv_withdraw);

        tap(withdraw);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof WxLoginDialog);
        // Without the consent box ticked, login hands over to the policy dialog. Declining there
        // binds nothing.
        tap(login.findViewById(R.id.iv_login));
        assertFalse(login.isShowing());
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof WxLoginPolicyDialog && policy.isShowing());
        tap(policy.findViewById(R.id.iv_login_no_agree));
        assertFalse(policy.isShowing() || XSBusiSdk.isWXBind());

        tap(withdraw);
        // The same login dialog instance is shown again.
        assertTrue(login.isShowing());
        tap(login.findViewById(R.id.cb_login_confirm));
        tap(login.findViewById(R.id.iv_login));
        // With consent ticked, login binds at once.
        assertTrue(XSBusiSdk.isWXBind());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // The withdrawal follows the bind, and its success dialog appears later.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WithdrawSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(text(success.getWindow().getDecorView(), R.id.tv_amount).contains("0.3元"));
        // 31.00 − 0.3 = 30.70.
        assertEquals("30.70", XSBusiSdk.getUserAmount());
        tap(success.findViewById(R.id.iv_to_answer));
        // The success dialog's answer button returns the pager to page 0.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem());

        // The newcomer tier is used up, so the next one is selected; the server refuses it.
        openMine(activity);
        // Waits for the page to select the 30元 tier after it reloads.
        waitFor(() -> text(mine, R.id.tv_item_instructions).equals("30元提现说明："));
        // The server's second tier now has no residue left, so it refuses and the balance stays
        // 30.70.
        RewardServer.get().withdrawTiers.getJSONObject(1).put("residue", 0);
        tap(withdraw);
        waitFor(() -> "该档位提现次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30.70", XSBusiSdk.getUserAmount());
    }

    /** Without tiers (the load failed) withdraw only binds: no check runs, at the tap or after the login. */
    @Test
    public void withdrawWithoutTiersOnlyBinds() throws Exception {
        // With an empty tier list, loading Mine fails with a toast.
        RewardServer.get().withdrawTiers = new JSONArray();
        MainActivity activity = launch();
        tap(activity.findViewById(R.id.rl_account));
        waitFor(() -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // openMine cannot be used here, because it waits for tiers that never arrive.
        View withdraw = fragment(activity, MineFragment.class).getView().findViewById(R.id.iv_withdraw);

        tap(withdraw);
        Dialog login = ShadowDialog.getLatestDialog();
        tap(login.findViewById(R.id.cb_login_confirm));
        tap(login.findViewById(R.id.iv_login));
        // A tap after binding leaves the bind toast as the latest, so no check toast followed.
        idle(1000);
        tap(withdraw);
        assertTrue(XSBusiSdk.isWXBind());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /** The policy and agreement links of both login dialogs open the browser; the policy dialog binds. */
    @Test
    public void loginLinksOpenTheBrowser() throws Exception {
        MainActivity activity = launch();
        View mine = openMine(activity);
        tap(mine.findViewById(R.id.iv_withdraw));
        Dialog login = ShadowDialog.getLatestDialog();
        // Both dialogs must link the same two pages, in this order.
        List<String> policyPages = Arrays.asList("http://web.example/policy/pprivacy.html", "http://web.example/policy/pservice.html");
        assertEquals(policyPages, openLinks(activity, login));
        tap(login.findViewById(R.id.iv_login));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals(policyPages, openLinks(activity, policy));

        // Agreeing in the policy dialog binds and closes it.
        tap(policy.findViewById(R.id.iv_login_agree));
        assertTrue(XSBusiSdk.isWXBind());
        assertFalse(policy.isShowing());
    }

    /** Each withdrawal with its type, date, amount and status. */
    @Test
    public void historyListsEachWithdrawal() throws Exception {
        // Neither record carries a type, yet the two rows get different titles for 0.3 and 30.
        RewardServer.get().records.add(JSON.parseObject("{amount:'0.3',date:'2024-05-02 10:00',status:1}"));
        RewardServer.get().records.add(JSON.parseObject("{amount:'30',date:'2024-05-01 09:30',status:2}"));
        MainActivity activity = launch();
        tap(openMine(activity).findViewById(R.id.tv_history));
        // The tap only records the intent. The test builds WithdrawHistoryActivity from the
        // captured intent itself.
        View list = Robolectric.buildActivity(WithdrawHistoryActivity.class, startedBy(activity, WithdrawHistoryActivity.class))
                .setup().get().getWindow().getDecorView();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rv_history)).getAdapter().getItemCount() == 2);
        // Lets the list bind its rows before they are read.
        idle(100);
        assertEquals("新手专享提现 2024-05-02 10:00 0.3元 " + R.mipmap.ic_history_status1, record(row(list, R.id.rv_history, 0)));
        assertEquals("常规提现 2024-05-01 09:30 30元 " + R.mipmap.ic_history_status2, record(row(list, R.id.rv_history, 1)));
    }

    /**
     * Title, date, amount and status icon id, joined by single spaces.
     */
    private static String record(View row) {
        return text(row, R.id.tv_title) + " " + text(row, R.id.tv_time) + " " + text(row, R.id.tv_amount) + " " + icon(row, R.id.iv_status);
    }

    /** The user, the id copied, the web rows, and on MARKET the logout and unregister rows. */
    @Test
    public void settingsShowTheUserAndUnbind() throws Exception {
        MainActivity activity = launch();
        View mine = openMine(activity);
        // Binds first, so Settings shows a WeChat user.
        tap(mine.findViewById(R.id.iv_withdraw));
        Dialog login = ShadowDialog.getLatestDialog();
        tap(login.findViewById(R.id.cb_login_confirm));
        tap(login.findViewById(R.id.iv_login));
        idle(1000);
        tap(mine.findViewById(R.id.tv_setting));
        Activity settings = Robolectric.buildActivity(SettingActivity.class, startedBy(activity, SettingActivity.class)).setup().get();
        View screen = settings.getWindow().getDecorView();

        assertEquals("微信用户", text(screen, R.id.tv_user_name));
        assertEquals(XSSdk.getUid(), text(screen, R.id.tv_id));
        // Tapping the id row copies the uid to the clipboard.
        tap(screen.findViewById(R.id.rl_id));
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(XSSdk.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(screen.findViewById(R.id.rl_user_agreement));
        assertEquals("http://web.example/app/pservice.html", browsed(settings));
        tap(screen.findViewById(R.id.rl_privacy_policy));
        assertEquals("http://web.example/app/pprivacy.html", browsed(settings));
        tap(screen.findViewById(R.id.rl_feedback));
        assertEquals("http://api.example/msg/index", browsed(settings));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.accountSpan).getVisibility());
        tap(screen.findViewById(R.id.rl_logout));
        // Accepting logs out; the unregister row is still tapped after that.
        confirm("是否退出登录");
        assertFalse(XSBusiSdk.isWXBind());
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        tap(screen.findViewById(R.id.rl_unregister));
        confirm("是否注销账号");
        assertEquals("您已注销账号", ShadowToast.getTextOfLatestToast());
    }

    /** MinePresenter's checks run in order; the first failing one shows its toast and nothing goes on. */
    @Test
    public void withdrawChecksStopAtTheFirstFailure() throws Exception {
        MainActivity activity = launch();
        openMine(activity);
        // A separate presenter on the same fragment, so checkWithdraw can take hand-made tiers.
        MinePresenter checks = new MinePresenter((MineFragment) fragment(activity, MineFragment.class));
        // Baseline count, so the test counts only the toasts the checks add.
        int toasts = ShadowToast.shownToastCount();

        // 0 right answers, balance 0: the answer count comes first, and 0.3 has its own rules.
        check("累计答对20题即可解锁", checks, activity, tier(0, "30", 1, 0, 0), 0);
        // With type 1 and residue 0, the claimed message comes before the five-answer rule.
        check("您已领取该福利", checks, activity, tier(1, "0.3", 0, 0, 0), 0);
        check("答对5题才可提现哦", checks, activity, tier(1, "0.3", 1, 0, 0), 0);
        QuestionManager.getInstance().putUserAnswerQuestionTrueNum(20);
        // With 20 answers and a zero balance, the 30 tier fails on balance.
        check("余额不足", checks, activity, tier(0, "30", 1, 0, 0), 0);
        setBalance("2000.00");
        // 2000 covers 300, and the tier then fails on login days.
        check("累计登录天数不足", checks, activity, tier(0, "300", 1, 3, 30), 0);
        // The same days and level are asked, yet this tier reports the level.
        check("等级不足", checks, activity, tier(0, "2000", 1, 3, 30), 0);
        settle();
        // Six checks gave exactly six toasts, one for each failure.
        assertEquals(toasts + 6, ShadowToast.shownToastCount());
    }

    /**
     * Runs one check with the given level and requires toast to be the latest.
     */
    private static void check(String toast, MinePresenter checks, Activity activity, WithdrawItemV3 item, int level) {
        checks.checkWithdraw(activity, item, level);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * totalDays is stored into the field named totalDdays.
     */
    private static WithdrawItemV3 tier(int type, String balance, int residue, int totalDays, int totalLevel) {
        WithdrawItemV3 item = new WithdrawItemV3();
        item.type = type;
        item.balance = balance;
        item.residue = residue;
        item.totalDdays = totalDays;
        item.totalLevel = totalLevel;
        return item;
    }

    /** The balance the server and the app agree on, as a paid reward leaves it. */
    private static void setBalance(String balance) throws Exception {
        // Waits until the SDK reports question marks before the balance is set on both sides.
        waitFor(() -> XSBusiSdk.getQuestionMarkNum() > 0);
        RewardServer.get().balance = new BigDecimal(balance);
        ServiceManager.getService(GameDataService.class).onReward(1001, balance, balance);
    }

    /** Taps the header and returns the Mine page once its tiers have loaded. */
    private static View openMine(MainActivity activity) throws Exception {
        tap(activity.findViewById(R.id.rl_account));
        View mine = fragment(activity, MineFragment.class).getView();
        // Waits until the tier list has rows, then idles so they lay out.
        waitFor(() -> ((RecyclerView) mine.findViewById(R.id.rv_withdraw)).getAdapter().getItemCount() > 0);
        idle(100);
        return mine;
    }

    /** Taps each link of the dialog's policy text; returns the pages the browser was asked to open. */
    private static List<String> openLinks(Activity activity, Dialog dialog) {
        TextView text = dialog.findViewById(R.id.tv_login_privacy_policy);
        List<String> pages = new ArrayList<>();
        // Clicks each span in turn. Each click must start a VIEW intent, whose page is collected.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            pages.add(browsed(activity));
        }
        return pages;
    }

    /** The page that activity asked the browser to open. */
    private static String browsed(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        return web.getDataString();
    }

    private static Intent startedBy(Activity activity, Class<? extends Activity> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void confirm(String question) throws Exception {
        // The cast throws if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle(100);
        assertFalse(dialog.isShowing());
    }

    /**
     * The first attached fragment of type, or an AssertionError.
     */
    private static Fragment fragment(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no page " + type);
    }

    /**
     * A position that is not laid out has no holder, and reading its itemView throws
     * NullPointerException.
     */
    private static View row(View root, int listId, int position) {
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Resource id the ImageView's drawable was created from.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Casts to TextView, so any other view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
