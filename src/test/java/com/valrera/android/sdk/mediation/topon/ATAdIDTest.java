/*
 * Checks ATAdID's placement lookup by ad type under the channel read from the manifest, and how
 * entries in its static full-video and reward maps take over for that channel.
 */
package com.valrera.android.sdk.mediation.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranovan.android.qushua.AppHost;
import com.valrera.android.sdk.utils.ChannelTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Placement ids, overridden per channel (the manifest's MARKET). */
@RunWith(RobolectricTestRunner.class)
public class ATAdIDTest extends AppHost {

    /**
     * The override maps are static and would outlive this test, so they are emptied after each
     * one.
     */
    @After
    public void clearOverrides() {
        ATAdID.hashMapFull.clear();
        ATAdID.hashMapReward.clear();
    }

    @Test
    public void adIdsAndChannelOverrides() {
        assertEquals("MARKET", ChannelTools.getChannel());
        assertEquals("b6256f0db7b156", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
        assertEquals("b6256f0dc1b10b", ATAdID.getAdID(ATAdID.FULL_VIDEO));
        assertEquals("b6256f0dd5e913", ATAdID.getAdID(ATAdID.INTERSTITIAL));
        // An ad type with no placement gives null.
        assertNull(ATAdID.getAdID("splash"));

        // An entry under another channel changes nothing, and the reward map affects only reward
        // video, not full video or banner.
        ATAdID.hashMapFull.put("OTHER", "full-other");
        ATAdID.hashMapReward.put("MARKET", "reward-market");
        assertEquals("b6256f0dc1b10b", ATAdID.getAdID(ATAdID.FULL_VIDEO));
        assertEquals("reward-market", ATAdID.getAdID(ATAdID.REWARD_VIDEO));
        assertEquals("b6221b271eda6d", ATAdID.getAdID(ATAdID.BANNER_AD));
        // Once the full-video map has an entry for the current channel, that entry wins.
        ATAdID.hashMapFull.put("MARKET", "full-market");
        assertEquals("full-market", ATAdID.getAdID(ATAdID.FULL_VIDEO));
    }
}
