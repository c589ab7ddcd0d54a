package com.ixvera.bimodule.musiccropper.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SliceSeekBarTest {

    /** A fixed-length selection moves as a whole and stops at both ends of the track. */
    @Test
    public void fixedSelectionStaysInsideTheTrack() {
        SliceSeekBar bar = new SliceSeekBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 500, 60);
        bar.setFixProgress(true);
        bar.setProgressMinDiff(0.25f);

        drag(bar, centerOf(bar), 10000);
        assertEquals(1.0f, bar.getRightProgress(), 0.001f);
        assertEquals(0.75f, bar.getLeftProgress(), 0.001f);

        drag(bar, centerOf(bar), -10000);
        assertEquals(0.0f, bar.getLeftProgress(), 0.001f);
        assertEquals(0.25f, bar.getRightProgress(), 0.001f);
    }

    private static float centerOf(SliceSeekBar bar) {
        int thumb = thumbWidth(bar);
        float track = bar.getWidth() - 2 * thumb;
        return thumb + (bar.getLeftProgress() + bar.getRightProgress()) / 2 * track;
    }

    private static int thumbWidth(SliceSeekBar bar) {
        try {
            java.lang.reflect.Field f = SliceSeekBar.class.getDeclaredField("thumbWidth");
            f.setAccessible(true);
            return f.getInt(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void drag(SliceSeekBar bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 30, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 30, 0));
    }
}
