/*
 * Drives RedPacketServiceV2 and the XSBusiSdk calls over it against the local RewardServer.
 * offer() asks for the red packet of a right-answer count and claim() redeems it by config id,
 * idling through the ad when one plays; results come back on callbacks held in AtomicReferences
 * until waitFor sees them. Tests change the insertion schedule through the server's init config,
 * point the SDK's static server address at a bare HttpServer or an unused port by reflection, or
 * write DataCenter keys to set tasks and move dates. UnityNative's ad-meet flag carries the
 * deferred insertion ad between claims and is cleared before each test.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranovan.android.qushua.AppHost;
import com.sun.net.httpserver.HttpServer;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.bridge.android.RewardCallback;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardResult;
import com.valrera.android.xsbusi.module.LocalRedTask;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketRewardConfig;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rewardserver.RewardServer;

/** RedPacketServiceV2 beyond the app's path, and the red-packet rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketServiceV2Test extends AppHost {
    private RedPacketServiceV2 service;
    private InitConfigService init;

    @Before
    public void configsLoaded() throws Exception {
        service = ServiceManager.getService(RedPacketServiceV2.class);
        init = ServiceManager.getService(InitConfigService.class);
        GameDataService game = ServiceManager.getService(GameDataService.class);
        TimeService time = ServiceManager.getService(TimeService.class);
        // All four configs load asynchronously; settle lets the work queued after them finish too.
        waitFor(() -> !service.isExpired() && init.config != null && game.config != null && time.config != null);
        settle();
        // Clears the deferred-ad flag so every test starts with no insertion ad pending.
        UnityNative.setAdMeet(false);
    }

    @Test
    public void chaiRedPacketIsPaidAfterItsVideoAndClaimed() throws Exception {
        AtomicReference<RedPacketConfigResult> offer = new AtomicReference<>(), second = new AtomicReference<>();
        // A second request while the first is still pending is refused at once: its callback has
        // already run when the next line reads it.
        service.getChaiRedPacketConfig(3, offer::set);
        service.getChaiRedPacketConfig(4, second::set);
        assertEquals("红包正在领取中，请稍后", second.get().msg);

        // Lets the first request go out, waits until the server has paid it, then idles through
        // its ad.
        idle(1);
        waitFor(() -> RewardServer.get().balance.signum() > 0);
        settle();
        idle(XSAdSdk.AD_LENGTH_MS);
        RedPacketRewardConfig chai = offer.get().config;
        assertEquals(0, offer.get().code);
        assertEquals(1004, chai.source);
        // The offered value is what the server paid, and the SDK's balance is that amount in plain
        // text.
        assertEquals(RewardServer.get().balance.floatValue(), chai.value, 0.001);
        assertEquals(RewardServer.get().balance.toPlainString(), XSBusiSdk.getUserAmount());

        // The paid chai packet can then be claimed by its config id for the same amount.
        RedPacketRewardResult claimed = claim(chai.configId, false, false);
        assertEquals(0, claimed.code);
        assertEquals(chai.value, claimed.amount, 0.001);
    }

    @Test
    public void localRedTaskGdtPopConfigAndDailyState() throws Exception {
        // The task is stored as JSON under "local_red_task". With status 1 and an unexpired time
        // its target of 50 is used by the doing and the withdraw lookups alike.
        LocalRedTask task = new LocalRedTask();
        task.expiredTime = System.currentTimeMillis() + 3600_000;
        task.status = 1;
        task.taskTarget = 50;
        task.hasTODOShow = true;
        DataCenter.putString("local_red_task", JSON.toJSONString(task));
        assertEquals(50, service.getRedTaskTarget());
        assertEquals(50, service.getDoingRedTask().taskTarget);
        assertEquals(50, service.getWithdrawRedTask().taskTarget);
        // Status 2 leaves no target (Integer.MAX_VALUE) and no doing task, but keeps it as the
        // withdraw task until onRedTaskWithdraw removes it.
        task.status = 2;
        task.hasWithdrawShow = true;
        DataCenter.putString("local_red_task", JSON.toJSONString(task));
        assertEquals(Integer.MAX_VALUE, service.getRedTaskTarget());
        assertNull(service.getDoingRedTask());
        assertEquals(2, service.getWithdrawRedTask().status);
        service.onRedTaskWithdraw();
        assertNull(service.getLocalRedTask());

        AtomicBoolean finished = new AtomicBoolean();
        // The callback is checked right after the call, so it runs before checkGDTPop returns.
        service.checkGDTPop(() -> finished.set(true));
        assertTrue(finished.get());
        JSONObject config = JSON.parseObject(service.getConfig()).getJSONObject("data");
        assertEquals(10, config.getIntValue("fullvideo"));
        assertEquals(60, config.getJSONObject("chaiCfg").getIntValue("cd"));

        // Anti mode and the success count are daily: two successes read 2 today.
        service.setAntiTag();
        service.addDailySUCCount();
        service.addDailySUCCount();
        assertTrue(XSBusiSdk.isAntiMode());
        assertEquals(2, XSBusiSdk.getDailySUCCount());
        // Dating both keys yesterday turns anti mode off and the count back to 0.
        String yesterday = new SimpleDateFormat("yy-MM-dd").format(new Date(System.currentTimeMillis() - 86400_000));
        DataCenter.putString("anti_date", yesterday);
        DataCenter.putString("SUC_DAILY_DATE", yesterday);
        assertFalse(XSBusiSdk.isAntiMode());
        assertEquals(0, XSBusiSdk.getDailySUCCount());
    }

    /** reward5Cfg {times [5,-1], rate [5,10]}: first at 5+5-1, then +10, +5 (wrapped), ... */
    @Test
    public void forcedVideoFollowsTheRateSchedule() throws Exception {
        // Worked through: the first forced video is at 5 + 5 - 1 = 9, then 9 + 10 = 19, then the
        // rates wrap to 5, giving 24.
        int[] times = {4, 8, 9, 10, 18, 19, 23, 24};
        boolean[] forced = {false, false, true, false, false, true, false, true};
        for (int i = 0; i < times.length; i++) {
            RedPacketRewardConfig offer = offer(times[i]);
            assertEquals("answer " + times[i], forced[i], offer.hasExtraRewardv2);
            // A full video only comes with a forced one at 10 answers or fewer, so here only at 9.
            assertEquals("full video at " + times[i], forced[i] && times[i] <= 10, offer.isFullVideo);
        }
    }

    /**
     * "10_5,100_7": every 5th answer up to 10, then every 7th counted from 10 (17, 24, ...). A
     * single entry "10_5" is a schedule too.
     */
    @Test
    public void insertionAdIsDeferredAfterAVideoClaimAndShownOnTheNext() throws Exception {
        // Due at 5 and 10 under the first entry, then every 7 counted from 10: 17, 24, ...
        insertionConfig("10_5,100_7");

        // Traced: 5 is due but claimed with a video, so the ad waits (true); 6 shows it (false); 7
        // and 14 are not due; 17 is due with a video (true); 18 shows it.
        int[] times = {5, 6, 7, 14, 17, 18};
        boolean[] video = {true, false, true, true, true, false};
        boolean[] pending = {true, false, false, false, true, false};
        for (int i = 0; i < times.length; i++) {
            RedPacketRewardResult result = claim(offer(times[i]).configId, video[i], video[i]);
            assertEquals(0, result.code);
            assertEquals("after answer " + times[i], pending[i], UnityNative.getAdMeet());
        }

        // With the single entry, 10 is due; claimed with a video, the ad is left pending.
        insertionConfig("10_5");
        assertEquals(0, claim(offer(10).configId, true, true).code);
        assertTrue(UnityNative.getAdMeet());
    }

    @Test
    public void rewardAnsweredWithoutDataFailsAndCanBeClaimedAgain() throws Exception {
        RedPacketRewardConfig packet = offer(3);
        // Port 0 takes any free port. This server answers code 0 with no data.
        HttpServer noData = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        noData.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"0\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        serverUrl("http://localhost:" + noData.getAddress().getPort() + "/");
        RedPacketRewardResult failed;
        try {
            failed = claim(packet.configId, false, false);
        } finally {
            // The address is restored and the server stopped even when the claim throws.
            serverUrl(null);
            noData.stop(0);
        }
        // A reply without data fails the claim with the network message.
        assertEquals(-1, failed.code);
        assertEquals("网络请求失败，请检查您的网络链接", failed.msg);
        // The failed claim did not use the packet up: back on the real server, the same id pays.
        assertEquals(0, claim(packet.configId, false, false).code);
    }

    @Test
    public void serverRefusalShowsItsMessageAndNoAnswerTheNetworkOne() throws Exception {
        AtomicReference<RedPacketConfigResult> refused = new AtomicReference<>();
        // The server refuses task 99 and its own message reaches the callback.
        XSBusiSdk.getAchiveTaskRewardConfig(99, refused::set);
        waitFor(() -> refused.get() != null);
        assertEquals(-1, refused.get().code);
        assertEquals("任务不存在", refused.get().msg);

        // No server at the address: the request fails and the network message shows.
        int port;
        // Opening and closing a socket yields a port nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        serverUrl("http://localhost:" + port + "/");
        AtomicReference<RedPacketConfigResult> unanswered = new AtomicReference<>();
        try {
            XSBusiSdk.getAchiveTaskRewardConfig(3, unanswered::set);
            waitFor(() -> unanswered.get() != null);
        } finally {
            serverUrl(null);
        }
        assertEquals(-1, unanswered.get().code);
        assertEquals("红包配置读取失败，请检查您的网络连接", unanswered.get().msg);
    }

    /** Has the server send this insertion schedule and the SDK load it. */
    private void insertionConfig(String schedule) throws Exception {
        // The schedule is put into the server's init config; clearing init.config lets waitFor
        // tell when the reload has landed.
        RewardServer.get().initConfig.put("insertionConfig", schedule);
        init.config = null;
        init.checkConfigUpdate();
        waitFor(() -> init.config != null);
    }

    /** Points the SDK at another server; null goes back to the manifest's. */
    private static void serverUrl(String url) throws Exception {
        // The field is static, so it is set on null.
        Field field = BaseService.class.getDeclaredField("serverUrl");
        field.setAccessible(true);
        field.set(null, url);
    }

    /** Reports right answer number times (as the answer page does) and returns its red packet. */
    private static RedPacketRewardConfig offer(int times) throws Exception {
        AtomicReference<RedPacketConfigResult> got = new AtomicReference<>();
        // An offer that fails stops the test with the server's message.
        XSBusiSdk.getWinConfig(times, times, got::set);
        waitFor(() -> got.get() != null);
        assertEquals(got.get().msg, 0, got.get().code);
        return got.get().config;
    }

    /** Claims a red packet, watching the stand-in ad to its end where one plays. */
    private static RedPacketRewardResult claim(String configId, boolean isDouble, boolean video) throws Exception {
        AtomicReference<RedPacketRewardResult> got = new AtomicReference<>();
        XSBusiSdk.getRedPacketReward(configId, isDouble, new RewardCallback() {
            @Override
            public void onStartVideo(boolean hasExtraReward) {
            }

            @Override
            public void onRedPacketReward(RedPacketRewardResult result) {
                got.set(result);
            }
        });
        // Where a video plays, idle for the ad's full length before waiting for the result.
        if (video) {
            idle(XSAdSdk.AD_LENGTH_MS);
        }
        waitFor(() -> got.get() != null);
        return got.get();
    }
}
