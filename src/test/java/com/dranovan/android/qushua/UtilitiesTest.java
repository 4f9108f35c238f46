/*
 * Checks app utilities on the launched main screen and on a bare application: the Task tab's count
 * dot, the view pager that ignores swipes until allowed, the JSON saver and the font binder. The
 * swipe is made from hand-built MotionEvents, so the pager runs its real drag handling.
 */
package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranovan.android.qushua.mvp.activity.MainActivity;
import com.dranovan.android.qushua.utils.FileUtils;
import com.dranovan.android.qushua.utils.FontManager;
import com.dranovan.android.qushua.widget.MainBottomNavigator;
import com.dranovan.android.qushua.widget.NoScrollViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's utilities that no screen calls (the first two on the main screen; the bar's
 * drawing is in ProgressBarDrawingTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest extends AppHost {

    @Test
    public void taskDotAndPagerThatDoesNotSwipe() throws Exception {
        MainActivity activity = launch();
        MagicIndicator indicator = activity.findViewById(R.id.main_bottom_tab);
        MainBottomNavigator navigator = (MainBottomNavigator) indicator.getChildAt(0);
        // Title view 1 is the Task tab; its dot is a TextView inside it.
        TextView dot = ((View) navigator.getPagerTitleView(1)).findViewById(R.id.task_dot);
        // Showing the dot sets it VISIBLE with the count as text; hiding it uses GONE, not
        // INVISIBLE.
        navigator.updateDotNum(1, true, 3);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("3", dot.getText().toString());
        navigator.updateDotNum(1, false, 0);
        assertEquals(View.GONE, dot.getVisibility());

        // The same swipe is tried twice: ignored while sliding is off, turning to page 1 once
        // setSlide(true) allows it.
        NoScrollViewPager pager = activity.findViewById(R.id.main_vp);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setSlide(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void questionsFileAndFont() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getFilesDir(), "file/questions.json");
        // An empty name writes nothing; a named file lands in files/file/<name>.json with the text
        // unchanged.
        FileUtils.saveJsonToLocalFile("", "[]");
        assertFalse(saved.exists());
        FileUtils.saveJsonToLocalFile("questions", "[{\"id\":1}]");
        assertEquals("[{\"id\":1}]", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        TextView text = new TextView(app);
        // A typeface other than the default shows the font was loaded and bound.
        FontManager.bindSerifMedium(text);
        assertNotNull(text.getTypeface());
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    /** A quick finger swipe from the right edge to the left, then the page settles. */
    private static void swipeLeft(View view) throws Exception {
        // All events share the down time so they form one gesture, at the view's vertical middle.
        long down = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        // Starts 10 px inside the right edge; five moves 10 ms apart each go a sixth of the width
        // left. At a width of 1080 that is 180 px a step, from 1070 down to 170.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    view.getWidth() - 10 - i * view.getWidth() / 6f, y, 0));
        }
        // Lifts at x 10 after 60 ms, fast and far enough to count as a swipe to the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10, y, 0));
        // settle lets the page scroll finish before the current item is read.
        settle();
    }
}
