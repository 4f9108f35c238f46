/*
 * Checks how the app starts. The package's launch intent must resolve to SplashActivity, whose
 * delayed start of MainActivity is timed and cancelled with idle. It also covers the main screen's
 * first-launch welcome dialog and its bottom tabs. Tabs are reached through the CommonNavigator
 * inside main_bottom_tab, and their icons are compared by the resource id their drawable came
 * from. The welcome sound is read by reflection from a private exoPlayerManager field, as the
 * media URI its player has queued.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.qushua.dialog.FirstEnterDialog;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.mvp.activity.SplashActivity;
import com.dranovan.android.qushua.utils.audio.ExoPlayerManager;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch through the splash, the welcome dialog of the first launch, and the bottom
 * tab bar with the header.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

    /** The launcher opens the splash, which opens the main screen after 3 s. */
    @Test
    public void launch_splashThenMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taken from the manifest, so the test also proves that SplashActivity is the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // At 2900 nothing has started yet. The next 100 reach the 3 s delay and MainActivity is
        // started.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it hands over.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The header's balance starts at 0.00元.
        assertEquals("0.00元", ((TextView) main.findViewById(R.id.rl_account).findViewById(R.id.tv_amount)).getText().toString());

        // Back on the splash before the 3 s are up: the main screen does not open after all.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        idle(1000);
        // Back is pressed and the splash is torn down at 1 s. Another 3 s later nothing has
        // started, so leaving drops the pending start.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** The welcome dialog plays its sound; start closes it and the guide shows once. */
    @Test
    public void firstLaunch_welcomeDialogThenGuide() throws Exception {
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstEnterDialog);
        assertTrue(dialog.isShowing());
        idle(1000);
        assertEquals("rawresource:///" + R.raw.first_enter, sound(dialog));

        tap(dialog.findViewById(R.id.iv_start));
        assertFalse(dialog.isShowing());
        View guide = main.findViewById(R.id.iv_first_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_first_tip).getVisibility());
        // The guide hides itself after a while. waitFor keeps polling until it does.
        waitFor(() -> guide.getVisibility() == View.GONE);

        // A second launch records no new dialog: the latest is still the first one.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** The tabs switch the pages and their icons; the header opens Mine and hides there. */
    @Test
    public void tabBar_switchesPagesAndIcons() throws Exception {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.main_vp);
        View header = main.findViewById(R.id.rl_account);

        tap(tab(main, 1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.mipmap.main_bottom_tab_answer_unselected, icon(main, 0));
        assertEquals(R.mipmap.main_bottom_tab_task_selected, icon(main, 1));
        // The header stays visible on the task page, index 1, and hides only on Mine, index 2.
        assertEquals(View.VISIBLE, header.getVisibility());

        tap(tab(main, 2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.main_bottom_tab_mine_selected, icon(main, 2));
        assertEquals(View.GONE, header.getVisibility());

        tap(tab(main, 0));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.mipmap.main_bottom_tab_answer_selected, icon(main, 0));
        assertEquals(R.mipmap.main_bottom_tab_mine_unselected, icon(main, 2));
        assertEquals(View.VISIBLE, header.getVisibility());

        // Tapping the header jumps to Mine.
        tap(header);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, header.getVisibility());
    }

    /** The bottom bar's tab at index, as the navigator shows it. */
    private static View tab(MainActivity main, int index) {
        ViewGroup bar = main.findViewById(R.id.main_bottom_tab);
        // The navigator is the bar's first child, and its title view at index is the tab itself.
        return (View) ((CommonNavigator) bar.getChildAt(0)).getPagerTitleView(index);
    }

    private static int icon(MainActivity main, int index) {
        ImageView image = tab(main, index).findViewById(R.id.tab_img);
        // Resource id the tab's icon was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The clip that owner's ExoPlayerManager plays, or null when it is not playing. */
    private static String sound(Object owner) throws Exception {
        // getDeclaredField finds only fields declared on owner's own class, not on its
        // superclasses.
        Field field = owner.getClass().getDeclaredField("exoPlayerManager");
        field.setAccessible(true);
        SimpleExoPlayer player = ((ExoPlayerManager) field.get(owner)).getExoPlayer();
        // Returns null when playWhenReady is false, so a stopped player fails the caller's
        // equality.
        return player.getPlayWhenReady() ? player.getCurrentMediaItem().playbackProperties.uri.toString() : null;
    }
}
