package com.ixvera.ailove.materiallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MaterialMainActivityTest {

    @Test
    public void theLibraryListsACategorysPicturesAndATapOpensThePreview() throws Exception {
        // the start-up once the privacy portal is accepted (the remote config the picture loader reads)
        ((BiApplication) RuntimeEnvironment.getApplication()).initApp();
        // opened from a "toMaterialImgLibrary" action: browse and save
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaterialMainActivity.class).putExtra("ext_image_progress", "ext_image_save");
        MaterialMainActivity activity = Robolectric.buildActivity(MaterialMainActivity.class, open).setup().visible().get();
        assertTrue(RunApp.waitFor(() -> activity.findViewById(R.id.blv_content) != null
                && ((RecyclerView) activity.findViewById(R.id.blv_content)).getChildCount() >= 2));
        RecyclerView list = activity.findViewById(R.id.blv_content);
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
