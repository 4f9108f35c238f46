package com.dranovan.android.qushua;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranovan.android.qushua.widget.PkgBufferProgressView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * PkgBufferProgressView's drawing, read back from real pixels. Not an AppHost: the pixels
 * need a sandbox of their own, and the reward-server stand-in runs in the other one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressBarDrawingTest {

    @Test
    public void barFillsToItsProgressAndStopsAtFull() {
        PkgBufferProgressView bar = new PkgBufferProgressView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isNeedAnim, "false")
                .addAttribute(R.attr.nearOverText, "即将抢完")
                .addAttribute(R.attr.overText, "已抢完").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        // Half full: the bar's colour to the middle, the track after it; past full stops at full.
        // In a locale that writes a decimal comma too.
        bar.setTotalAndCurrentCount(10, 5);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        Bitmap half;
        try {
            half = drawn(bar);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(0xFFFF7043, half.getPixel(50, 20));
        assertEquals(0xFFFFE0B2, half.getPixel(150, 20));
        bar.setTotalAndCurrentCount(10, 15);
        assertEquals(0xFFFF7043, drawn(bar).getPixel(150, 20));
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
