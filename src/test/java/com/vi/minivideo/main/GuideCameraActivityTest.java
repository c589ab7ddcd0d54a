package com.vi.minivideo.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixvera.ailove.RunApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideCameraActivityTest {

    @Before
    public void roomOnTheDisks() {
        RunApp.setUpPhone();
    }

    @Test
    public void theGuideClosesOnceCameraMicAndStorageAreGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuideCameraActivity activity = Robolectric.buildActivity(GuideCameraActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(activity.isFinishing());
        // it closed as ready, not for want of room, which it would have told the user
        assertNull(ShadowToast.getLatestToast());
    }
}
