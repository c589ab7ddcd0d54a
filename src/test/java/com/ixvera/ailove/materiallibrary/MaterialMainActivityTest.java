package com.ixvera.ailove.materiallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;
import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import bi.photo.draweeview.PhotoDraweeView;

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

    @Test
    public void theImageViewerOpensOnTheAskedPictureAndShowsItWhole() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(from.getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{1});
            paths.add(file.getPath());
        }
        ImageViewerActivity.start(from, ImageBean.createImageBeans(paths, "pictures", ImageBean.TYPE_IMGSAVE_NORMAL), 1, 0, null);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView pages = viewer.findViewById(R.id.tv_pages);
        View picture = ((ViewPager) viewer.findViewById(R.id.vp_image_viewer)).getChildAt(0).findViewById(R.id.gif_sdv);
        // it opens on the asked picture
        assertEquals("2/2", pages.getText().toString());
        // the whole picture shows, not a crop of it
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, ((PhotoDraweeView) picture).getHierarchy().getActualImageScaleType());
    }
}
