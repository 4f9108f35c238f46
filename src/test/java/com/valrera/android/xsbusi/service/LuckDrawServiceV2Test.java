/*
 * Exercises LuckDrawServiceV2's draw chances, its draw points and its per-day counters. Chances
 * live in DataCenter as comma-separated expiry timestamps under "lucky_draw_chance"; the tests
 * write that key and the date keys directly to set up expired chances and past days, then read
 * back through the service and XSBusiSdk.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranovan.android.qushua.AppHost;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.database.DataCenter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LuckDrawServiceV2 beyond the app's path, with its chance expiry and daily reset. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawServiceV2Test extends AppHost {
    private LuckDrawServiceV2 service;

    /**
     * Runs before each test so every one starts with the service and init config loaded.
     */
    @Before
    public void configsLoaded() throws Exception {
        service = ServiceManager.getService(LuckDrawServiceV2.class);
        InitConfigService init = ServiceManager.getService(InitConfigService.class);
        // config is set before onUpdateConfigSuccess runs its daily check: let that finish too.
        waitFor(() -> !service.isExpired() && init.config != null);
        // Lets the daily check that follows the config finish, so it cannot reset the counters a
        // test is setting.
        settle();
    }

    /** rewardLuckDrawCfg {first 10, rate 30}; luckACount "10,30". */
    @Test
    public void drawChancesDrawPointsAndDailyCounts() throws Exception {
        // Reporting 29 grants no chance, 30 grants one, and 45 grants none more.
        service.onReportTimes(29);
        assertNull(service.getLocalChanceArray());
        service.onReportTimes(30);
        String[] chances = service.getLocalChanceArray();
        assertEquals(1, chances.length);
        service.onReportTimes(45);
        assertEquals(1, service.getLocalChanceArray().length);
        // A chance is its expiry timestamp; consuming it by that number empties the store, and an
        // empty store reads as null, not an empty array.
        service.onLuckyDrawConsume(Long.parseLong(chances[0]));
        assertNull(service.getLocalChanceArray());
        service.onReportTimes(60);
        chances = service.getLocalChanceArray();
        assertEquals(1, chances.length);
        // Removal takes the chance's string form instead.
        service.removeLuckyDrawChance(chances[0]);
        assertNull(service.getLocalChanceArray());

        // A count on a point returns that point; one past it moves on: 10 gives 10, 11 gives 30,
        // 30 gives 60.
        assertEquals(10, service.getNextDrawPoint(5));
        assertEquals(10, service.getNextDrawPoint(10));
        assertEquals(30, service.getNextDrawPoint(11));
        assertEquals(60, service.getNextDrawPoint(30));

        // The needed answer count follows "10,30" by how many draws today: 10 before any, 30 after
        // one.
        assertEquals(10, XSBusiSdk.getLuckAnswerCount());
        service.addDailyLuckCount();
        assertEquals(1, service.getDailyLuckCount());
        assertEquals(30, XSBusiSdk.getLuckAnswerCount());
    }

    @Test
    public void expiredChancesAreDroppedAndCounted() {
        long now = System.currentTimeMillis();
        String live = String.valueOf(now + 60_000);
        // One live chance and two expired ones: reading drops the two, adds them to
        // EXPIRED_CHANCE_COUNT and writes back only the live one.
        DataCenter.putString("lucky_draw_chance", live + "," + (now - 1000) + "," + (now - 2000));
        assertArrayEquals(new String[]{live}, service.getLocalChanceArray());
        assertEquals(2, DataCenter.getInt("EXPIRED_CHANCE_COUNT", 0));
        assertEquals(live, DataCenter.getString("lucky_draw_chance", null));
    }

    @Test
    public void aNewDayClearsYesterdaysDrawsAndCount() {
        // The stored dates use yy-MM-dd; while they name today the stored statuses and count of 2
        // are kept.
        SimpleDateFormat day = new SimpleDateFormat("yy-MM-dd");
        DataCenter.putInt("DAILY_LUCK_STATUS1", 1);
        DataCenter.putInt("DAILY_LUCK_STATUS2", 1);
        DataCenter.putInt("DAILY_LUCK_COUNT", 2);
        DataCenter.putString("KEY_DAILY_LUCK_STATUS_DATE", day.format(new Date()));
        DataCenter.putString("DAILY_LUCK_DATE", day.format(new Date()));
        assertFalse(XSBusiSdk.hasDailyWithdraw());
        assertEquals(2, XSBusiSdk.getDailyBtStatus(1));
        assertEquals(2, service.getDailyLuckCount());

        // Moving both dates to yesterday makes every read reset: withdraw is available again, both
        // statuses read 0 and the count is 0.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400_000));
        DataCenter.putString("KEY_DAILY_LUCK_STATUS_DATE", yesterday);
        DataCenter.putString("DAILY_LUCK_DATE", yesterday);
        assertTrue(XSBusiSdk.hasDailyWithdraw());
        assertEquals(0, XSBusiSdk.getDailyBtStatus(0));
        assertEquals(0, XSBusiSdk.getDailyBtStatus(1));
        assertEquals(0, service.getDailyLuckCount());
    }
}
