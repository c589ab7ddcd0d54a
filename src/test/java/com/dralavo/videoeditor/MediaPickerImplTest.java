package com.dralavo.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.videocropper.R;
import com.dralavo.videocropper.VideoCropActivity;
import com.dralavo.videocropper.VideoCropActivityTest;
import com.dralavo.videocropper.view.VideoSliceSeekBar;
import com.ixvera.ailove.RunApp;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.mediapicker.VideoCropResult;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceLoaderTest.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.axis.AxisService;
import tv.athena.config.manager.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerImplTest {

    /**
     * A template's video slot (max 8 s, ratio type 3) sends the picked 20 s clip to the trimmer: a
     * window of up to 8 s from the start with the fixed-ratio box, and the trim comes back parsed.
     */
    @Test
    public void videoSlotTrimsThePickedClipToTheSlotLength() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();
        File input = VideoCropActivityTest.twentySecondClip(host);
        File output = new File(host.getExternalFilesDir(null), "slot/out.mp4");

        IMediaPicker picker = AxisService.factory.getService(IMediaPicker.class);
        picker.startVideoCropperForResult(slot, input.getPath(), output.getPath(), 8000, 320, 180, 0, 3, false, 5);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, started.intent).setup();
        VideoCropActivity crop = controller.get();
        VideoSliceSeekBar bar = crop.findViewById(R.id.slice_seek_bar);
        View player = crop.findViewById(R.id.video_player);
        assertTrue(RunApp.waitFor(() -> bar.getRightProgress() > 0));
        controller.pause().resume(); // back on screen once laid out, the player is sized to the clip
        assertTrue(RunApp.waitFor(() -> player.getWidth() > 0));
        assertEquals(0f, bar.getLeftProgress(), 1e-6);
        assertEquals(0.4f, bar.getRightProgress(), 1e-4);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.clip_view).getVisibility());

        crop.findViewById(R.id.trim_tv).performClick();
        assertTrue(RunApp.waitFor(crop::isFinishing));
        VideoCropResult result = picker.parseVideoCropResult(5, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(output.getPath(), result.outputPath);
        assertEquals(8000, result.durationMs);
        assertTrue(output.exists());
    }

    /** An image slot that offers the camera opens the album with a camera entry before the two pictures. */
    @Test
    public void imageSlotWithCameraListsTheCameraEntry() throws Exception {
        AppConfig.INSTANCE.init("test", "http://localhost/");
        FakeMediaStore.photos(null, 200, 100, Color.RED, Color.GREEN);
        FakeMediaStore.videos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();

        AxisService.factory.getService(IMediaPicker.class)
                .startImagePickerForResult(slot, 11, 1001, false, null, true, new ArrayList<>());
        FragmentActivity selector = Robolectric.buildActivity(ResourceSelectorActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = selector.findViewById(com.ixvera.bimodule.resourceselector.R.id.res_recycler_iew);
        assertTrue(RunApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1));
        assertEquals(3, grid.getAdapter().getItemCount()); // the camera entry and the two pictures
    }
}
