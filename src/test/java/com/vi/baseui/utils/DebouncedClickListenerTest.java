package com.vi.baseui.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void clicksWithin800msAfterAnAcceptedOneAreRapid() {
        final int[] accepted = {0};
        final int[] rapid = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                accepted[0]++;
            }

            @Override
            protected void onRapidClick() {
                rapid[0]++;
            }
        });
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));

        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        view.performClick();
        // Rapid clicks do not move the window: 800 ms after the first accepted click is still rapid.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();

        assertEquals(2, accepted[0]);
        assertEquals(2, rapid[0]);
    }
}
