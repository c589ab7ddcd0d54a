package com.ixvera.ailove.materiallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialMainActivityTest {

    @Test
    public void theLibraryListsACategorysPicturesAndATapOpensThePreview() throws Exception {
        StubServer.start();
        // the start-up once the privacy portal is accepted (the remote config the picture loader reads)
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        // opened from a "toMaterialImgLibrary" action: browse and save
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialMainActivity.class).putExtra("ext_image_progress", "ext_image_save");
        MaterialMainActivity activity = Robolectric.buildActivity(MaterialMainActivity.class, open).setup().visible().get();
        RecyclerView list = null;
        for (int i = 0; i < 300 && (list == null || list.getChildCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.blv_content);
        }
        // the first category ("shapes") of the stand-in server holds two pictures
        assertEquals(2, list.getAdapter().getItemCount());

        // a tap long after any earlier one (quick repeats are dropped)
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        list.getChildAt(0).findViewById(R.id.cover_sdv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(MaterialPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }
}
