package com.dralavo.videocropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dralavo.videocropper.view.VideoSliceSeekBar;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** The video cropper's trim: a 5 s window dragged along a 20 s video, cut to the output file. */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    /** A 20 s clip of 640x360 in the host's cache as the metadata reader sees it, and room on the disk for the output. */
    public static File twentySecondClip(Activity host) throws IOException {
        File input = new File(host.getCacheDir(), "clip.mp4");
        Files.write(input.toPath(), stubserver.Routes.mp4(20000, ""));
        ShadowStatFs.registerStats(host.getExternalFilesDir(null), 100000, 100000, 100000);
        DataSource.setFileDescriptorTransform((fd, offset) -> input.getPath());
        DataSource source = DataSource.toDataSource(input.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        return input;
    }

    private static void touch(VideoSliceSeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    /** The crop page that the launcher started, once its metadata is read and, back on screen, its player sized. */
    private static VideoCropActivity openedCropPage(Activity host) throws InterruptedException {
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, started).setup();
        VideoCropActivity crop = controller.get();
        VideoSliceSeekBar bar = crop.findViewById(R.id.slice_seek_bar);
        View player = crop.findViewById(R.id.video_player);
        assertTrue(RunApp.waitFor(() -> bar.getProgressMinDiff() > 0));
        // back on screen once laid out, the metadata is read again and the player sized to it
        controller.pause().resume();
        assertTrue(RunApp.waitFor(() -> player.getWidth() > 0));
        return crop;
    }

    @Test
    public void trimsTheDraggedRangeFromTheLauncher() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = twentySecondClip(host);
        File output = new File(host.getExternalFilesDir(null), "trim/out.mp4");

        CropHelper.createBuilderForActivity(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(output.getPath())
                .setOutputVideoDurationMs(5000)
                .setCropType(4)
                .setRequestCode(21)
                .start();
        VideoCropActivity crop = openedCropPage(host);
        VideoSliceSeekBar bar = crop.findViewById(R.id.slice_seek_bar);
        assertEquals(0.25f, bar.getProgressMinDiff(), 1e-6);

        // drag the window's middle to the right
        float middle = bar.getWidth() / 2f * (bar.getLeftProgress() + bar.getRightProgress());
        touch(bar, MotionEvent.ACTION_DOWN, middle);
        touch(bar, MotionEvent.ACTION_MOVE, middle + bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_UP, middle + bar.getWidth() / 4f);
        assertTrue(bar.getLeftProgress() > 0.1f);
        assertEquals(0.25f, bar.getRightProgress() - bar.getLeftProgress(), 1e-4);

        crop.findViewById(R.id.trim_tv).performClick();
        assertTrue(RunApp.waitFor(crop::isFinishing));

        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CropResult result = CropHelper.getCropResult(21, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(5000, result.durationMs);
        assertEquals(output.getPath(), result.outputPath);
        assertArrayEquals(Files.readAllBytes(input.toPath()), Files.readAllBytes(output.toPath()));
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Leaving the page frees the thumbnail decoder, and its thread ends. */
    @Test
    public void closingThePageEndsTheThumbnailThread() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = twentySecondClip(host);
        CropHelper.createBuilderForActivity(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(new File(host.getExternalFilesDir(null), "trim/left.mp4").getPath())
                .setOutputVideoDurationMs(5000)
                .setCropType(4)
                .setRequestCode(23)
                .start();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, started).setup();
        ExecutorService thumbnails = (ExecutorService) field(field(controller.get(), "frameExtractor"), "executor");

        controller.pause().stop().destroy();
        assertTrue(thumbnails.awaitTermination(5, TimeUnit.SECONDS));
    }

    /** The cropper's listener, keeping what it is told. */
    static class Heard implements MyVideoCropper.CropperListener {
        final List<Float> progress = new ArrayList<>();
        int ends;

        @Override public void onExtraInfo(int extraCode, String extraMsg) { }
        @Override public void onError(int code, String msg) { }
        @Override public void onEnd() { ends++; }
        @Override public void onProgress(float percent) { progress.add(percent); }
    }

    /** A cut with no crop box, once done, reports all of its progress. */
    @Test
    public void aDoneCutReportsAllOfItsProgress() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = twentySecondClip(host);
        Heard heard = new Heard();
        MyVideoCropper cropper = new MyVideoCropper();
        cropper.setListener(heard);

        cropper.startCrop(input.getPath(), 0, 5, 800000, new File(host.getCacheDir(), "cut.mp4").getPath());
        assertTrue(RunApp.waitFor(() -> heard.ends > 0));
        assertEquals(1f, heard.progress.get(heard.progress.size() - 1), 1e-6);
    }

    /** A cut of a range with a crop box ends once, when its crop is written. */
    @Test
    public void aCutAndCropEndsOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = twentySecondClip(host);
        File temp = new File(host.getCacheDir(), "cropped_temp_.mp4");
        Heard heard = new Heard();
        MyVideoCropper cropper = new MyVideoCropper();
        cropper.setListener(heard);

        cropper.startCrop(input.getPath(), 3f, 5f, new Rect(0, 0, 320, 180), 640, 360, 800000,
                new File(host.getCacheDir(), "cropped.mp4").getPath());
        // the temp file of the cut is deleted once the crop is written
        assertTrue(RunApp.waitFor(() -> heard.ends > 0 && !temp.exists()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.ends);
        assertEquals(1f, heard.progress.get(heard.progress.size() - 1), 1e-6);
    }

    /** A cut at a given start to a given size: the result tells the start and both sizes. */
    @Test
    public void theResultTellsTheStartAndTheOutputSize() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File input = twentySecondClip(host);
        File output = new File(host.getExternalFilesDir(null), "trim/sized.mp4");

        CropHelper.createBuilderForActivity(host)
                .setInputVideoPath(input.getPath())
                .setOutputVideoPath(output.getPath())
                .setOutputVideoDurationMs(5000)
                .setOutputStartTimeMs(3000)
                .setOutputVideoSize(320, 180)
                .setCropType(1)
                .setRequestCode(22)
                .start();
        VideoCropActivity crop = openedCropPage(host);

        crop.findViewById(R.id.trim_tv).performClick();
        assertTrue(RunApp.waitFor(crop::isFinishing));

        ShadowActivity shadow = shadowOf(crop);
        CropResult result = CropHelper.getCropResult(22, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(3000, result.startMs);
        assertEquals(5000, result.durationMs);
        assertEquals(640, result.srcWidth);
        assertEquals(360, result.srcWeight);
        assertEquals(320, result.outputWidth);
        assertEquals(180, result.outputWeight);
    }
}
