package com.ixvera.flowimage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.ixvera.flowimage.ShadowFlowImageProcessor;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.videocompose.OnComposeListener;
import com.ixvera.flowimage.videocompose.VideoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The flow image engine behind the editor screen: the arrows and anchors a user draws go to the
 * preview processor, and the compose clips the background, exports through the flow image filter
 * (its own processor replaying them) and writes the output video.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowImageComposeTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawnArrowAndAnchorAreExportedIntoTheVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "flow.mp4");
        Bitmap photo = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap mask = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);

        VideoComposeView view = new VideoComposeView(activity);
        VideoParam param = new VideoParam.Builder().build();
        param.setExportWidth(720);
        param.setExportHeight(1280);
        view.init(param, new FlowImageOptions.Builder().setOutputVideoPath(video.getPath()).build());
        view.setCircleTime(3);
        view.setInputBitmap(photo);
        view.setOutputPath(video.getPath());
        assertEquals(1, view.addAnimate(0.2f, 0.3f, 0.6f, 0.7f));
        assertEquals(1, view.addAnchor(0.5f, 0.9f));
        waitFor(view::hasAnimates);
        assertTrue(view.hasAnimates());

        MutableLiveData<Boolean> ready = view.setMusicPath(null, 0);
        waitFor(() -> Boolean.TRUE.equals(ready.getValue()));
        assertEquals(10000, view.getBgMusicDuration());

        final boolean[] done = new boolean[1];
        final Throwable[] failure = new Throwable[1];
        view.setMaskBitmap(mask);
        view.setOnComposeListener(new OnComposeListener() {
            @Override
            public void onComposeCompleted() {
                done[0] = true;
            }

            @Override
            public void onComposeError(Throwable throwable) {
                failure[0] = throwable;
            }

            @Override
            public void onComposeProgress(int percent) {
            }
        });
        view.doCompose();
        waitFor(() -> done[0] || failure[0] != null);

        assertNull(failure[0]);
        assertTrue(done[0]);
        assertTrue(video.length() > 0);
        // The export drew its frames with a processor of its own, given the arrow and the anchor,
        // and released it when the export ended.
        assertTrue(ShadowFlowImageProcessor.getProcessors().values().stream().anyMatch(p -> p.destroyed
                && p.steppedFrames > 0 && p.animates.size() == 1 && p.anchors.size() == 1));
        view.release();
    }

    @Test
    public void composeWithoutItsBackgroundVideoReportsTheError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "none.mp4");
        VideoComposeView view = new VideoComposeView(activity);
        VideoParam param = new VideoParam.Builder().build();
        param.setExportWidth(720);
        param.setExportHeight(720);
        view.init(param, new FlowImageOptions.Builder().setOutputVideoPath(video.getPath()).build());
        view.setInputBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        view.setOutputPath(video.getPath());
        view.addAnimate(0.1f, 0.1f, 0.9f, 0.9f);
        waitFor(view::hasAnimates);
        // The background copied at init is gone, so neither the clip nor the export has an input.
        assertTrue(new File(activity.getFilesDir(), "flow_image_bg_video.mp4").delete());

        final Throwable[] failure = new Throwable[1];
        view.setOnComposeListener(new OnComposeListener() {
            @Override
            public void onComposeCompleted() {
            }

            @Override
            public void onComposeError(Throwable throwable) {
                failure[0] = throwable;
            }

            @Override
            public void onComposeProgress(int percent) {
            }
        });
        view.doCompose();
        waitFor(() -> failure[0] != null);

        assertEquals("bg video is no find", failure[0].getMessage());
        assertFalse(video.exists());
        view.release();
    }
}
