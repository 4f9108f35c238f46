/*
 * Runs LuckDrawService against the local RewardServer with the server's random replaced, so the
 * wheel lands on a chosen cell. Each draw is checked through its result, the stored reward list,
 * the warning flag and the balance.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranovan.android.qushua.AppHost;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.gamemodule.LuckDrawResult;
import com.valrera.android.xsbusi.module.LuckDrawReward;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rewardserver.RewardServer;

/** The old lucky draw, with its cap on cash wins while a stored reward is near the balance. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawServiceTest extends AppHost {

    @Test
    public void configDrawPointDrawRewardsAndWarning() throws Exception {
        LuckDrawService service = ServiceManager.getService(LuckDrawService.class);
        GameDataService game = ServiceManager.getService(GameDataService.class);
        // Both configs arrive asynchronously after start-up, so the test waits for both.
        waitFor(() -> service.getLuckDrawConfig() != null && game.config != null);
        assertEquals(8, service.getLuckDrawConfig().size());
        // Draw points come from the loaded config: from 5 the next is 10, from 12 it is 30.
        assertEquals(10, service.getNextDrawPoint(5));
        assertEquals(30, service.getNextDrawPoint(12));

        // The wheel's first cell: a 0.5 withdraw chance kept for 10 minutes.
        LuckDrawResult chance = draw(service, 0);
        // Code 0 is success; reward type 2 is the stored withdraw chance.
        assertEquals(0, chance.code);
        assertEquals(2, chance.rewardType);
        List<LuckDrawReward> rewards = service.getLuckDrawRewardList();
        assertEquals(1, rewards.size());
        assertEquals("0.5", rewards.get(0).rewardValue);
        // Ten minutes from the draw, with 10 s of slack for the time the test has taken.
        assertTrue(rewards.get(0).expireTimeStamp > System.currentTimeMillis() + 590_000);
        // Holding that stored reward turns the warning on, which caps the next cash win.
        assertTrue(service.isWarning());

        // The second cell pays 0.1 in cash, capped at 0.01 while warned.
        LuckDrawResult cash = draw(service, 1);
        assertEquals(1, cash.rewardType);
        // The cell's 0.1 cash is cut to 0.01; the balance started at zero, so it now reads 0.01.
        assertEquals("0.01", cash.rewardValue);
        assertEquals("0.01", XSBusiSdk.getUserAmount());
    }

    private static LuckDrawResult draw(LuckDrawService service, int cell) throws Exception {
        // Every nextInt returns the chosen cell whatever its bound, fixing the server's pick.
        RewardServer.get().random = new Random() {
            @Override
            public int nextInt(int bound) {
                return cell;
            }
        };
        AtomicReference<LuckDrawResult> got = new AtomicReference<>();
        // luckDraw takes a 1-based draw number; its result arrives on a callback, held in an
        // AtomicReference until waitFor sees it.
        service.luckDraw(cell + 1, got::set);
        waitFor(() -> got.get() != null);
        return got.get();
    }
}
