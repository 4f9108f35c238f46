package com.dranovan.android.qushua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranovan.android.qushua.model.QSSDownloadManager;
import com.dranovan.android.qushua.model.QSSVideoManager;
import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.utils.FastClickUtils;
import com.valrera.android.xsbusi.ServiceManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import rewardserver.RewardServer;

/**
 * The host's part for the tests and the start: the reward-server stand-in runs before
 * Robolectric creates QSSApplication, the launcher activity starts as Android starts it, and the
 * main looper is driven while the server's answers arrive on other threads.
 */
public abstract class AppHost {

    @BeforeClass
    public static void startServer() throws Exception {
        RewardServer.start(serverUrl());
    }

    /**
     * Frames run as the looper's clock is advanced, not on their own: the answer page's tips loop
     * endlessly, and self-advancing frames would keep the looper busy for ever.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Each test's app is a new install, but the JVM keeps the singletons of the one before.
     */
    @After
    public void newInstall() throws Exception {
        RewardServer.get().reset();
        newRun();
    }

    /** A new run of the app: the singletons of the one before go, what it stored stays. */
    static void newRun() throws Exception {
        clearStatic(ServiceManager.class, "services");
        QSSVideoManager.mInstance = null;
        // the download manager keeps the cache folder of the install that made it
        Field downloads = QSSDownloadManager.class.getDeclaredField("qssDownloadManager");
        downloads.setAccessible(true);
        downloads.set(null, null);
    }

    /** The reward server's base URL, as the manifest sets it for the app. */
    static String serverUrl() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"XS_SERVER_URL\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no XS_SERVER_URL in the manifest");
        return m.group(1);
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /** Launches the app from its launcher entry and returns the main screen after the splash. */
    public static MainActivity launch() throws Exception {
        return launchMain().get();
    }

    /** launch(), with the main screen's controller for its later life (pause, resume, destroy). */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launchMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return main;
    }

    /** Runs the main looper for ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and its frames) while the server's answers in flight arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    /** Runs the main looper until condition holds (up to 10 s of real time). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            idle(20);
        }
    }

    /** Taps a view as the user would: one tap, not a double tap (FastClickUtils reads the real clock). */
    public static void tap(View view) throws Exception {
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view in root's tree with the given id, or null. */
    public static <T extends View> T find(View root, int id) {
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
