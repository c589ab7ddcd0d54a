package com.ixvera.flowimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvera.ailove.RunApp;
import com.ixvera.flowimage.api.FlowImageFactory;
import com.ixvera.flowimage.api.FlowImageLauncher;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.api.IAdInterceptor;
import com.ixvera.flowimage.api.ICommonSrv;
import com.ixvera.flowimage.api.IMusicSrc;
import com.ixvera.flowimage.api.ISegment;
import com.ixvera.flowimage.api.IStatSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FlowImageActivityTest {

    /** The host's services: none, so the editor falls back to its own (log stats, no music). */
    public static class NoServices implements FlowImageFactory {
        public ICommonSrv createCommonSrv(Context c) { return null; }
        public IStatSrv createStatSrv(Context c) { return null; }
        public ISegment createISegment(Context c) { return null; }
        public IAdInterceptor createAdInterceptor(Context c) { return null; }
        public IMusicSrc createMusicSrc(Context c) { return null; }
    }

    @Test
    public void photoWithArrowAndAnchorIsExportedAndTheNextScreenOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Bitmap picture = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(app.getCacheDir(), "flow.mp4");
        Intent next = new Intent("flowimage.test.RESULT").putExtra("VIDEO_PATH", video.getPath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlowImageLauncher.startFlowImage(host, new FlowImageOptions.Builder()
                .setInputImagePath(photo.getPath())
                .setOutputVideoPath(video.getPath())
                .setRequestCode(10011)
                .setFactory(NoServices.class)
                .build(), next);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // Robolectric keeps it in the plain started list too: drop it so only the editor's remain.
        shadowOf(host).clearNextStartedActivities();
        assertEquals(FlowImageActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FlowImageActivity> controller = Robolectric.buildActivity(FlowImageActivity.class, started).setup();
        FlowImageActivity editor = controller.get();
        // The user draws one motion arrow and sets one anchor on the photo.
        editor.onAddAnimate(0.2f, 0.3f, 0.6f, 0.7f);
        editor.addAnchor(0.5f, 0.9f);
        assertTrue(RunApp.waitFor(() -> ShadowFlowImageProcessor.getProcessors().values().stream()
                .anyMatch(p -> p.animates.size() == 1 && p.anchors.size() == 1)));

        editor.findViewById(R.id.btn_next_step).performClick();
        assertTrue(RunApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null));

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertNotNull("the next screen opens after the export", result);
        assertEquals("flowimage.test.RESULT", result.getAction());
        assertTrue(video.isFile());
        assertTrue(video.length() > 0);
        // The export rendered its frames through its own processor, given the arrow and the
        // anchor, and released it at the end.
        assertTrue(ShadowFlowImageProcessor.getProcessors().values().stream().anyMatch(p -> p.destroyed
                && p.steppedFrames > 0 && p.animates.size() == 1 && p.anchors.size() == 1));
        controller.pause().stop().destroy();
    }

    /** With no music service from the host, a tap on the music button leaves the editor as it is. */
    @Test
    public void musicTapWithoutAMusicServiceKeepsTheEditorOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FlowImageLauncher.startFlowImage(host, new FlowImageOptions.Builder()
                .setInputImagePath(photo.getPath())
                .setOutputVideoPath(new File(app.getCacheDir(), "flow.mp4").getPath())
                .setFactory(NoServices.class)
                .build(), null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<FlowImageActivity> controller = Robolectric.buildActivity(FlowImageActivity.class, started).setup();
        FlowImageActivity editor = controller.get();

        editor.findViewById(R.id.btn_add_music).performClick();
        assertFalse(editor.isFinishing());
        controller.pause().stop().destroy();
    }
}
