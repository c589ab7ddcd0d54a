package com.vi.minivideo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.ixvera.ailove.RunApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideRecordActivityTest {

    @Before
    public void roomOnTheDisks() {
        RunApp.setUpPhone();
    }

    @Test
    public void theRecordScreenOpensWithTheGuideSourceAndTheForwardedExtras() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideRecordActivity.class)
                .putExtra("musicTagId", "12");
        GuideRecordActivity guide = Robolectric.buildActivity(GuideRecordActivity.class, start).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent record = shadowOf(guide).getNextStartedActivity();
        assertEquals("99", record.getStringExtra("source_from"));
        assertEquals("12", record.getStringExtra("musicTagId"));
    }
}
