package com.ixvera.flowimage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixvera.ailove.RunApp;
import com.ixvera.flowimage.ShadowFlowImageProcessor;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.videocompose.OnComposeListener;
import com.ixvera.flowimage.videocompose.VideoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

/**
 * The flow image engine behind the editor screen, when its compose has no input: the export of a
 * drawn photo is FlowImageActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowImageComposeTest {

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
        assertTrue(RunApp.waitFor(view::hasAnimates));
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
        assertTrue(RunApp.waitFor(() -> failure[0] != null));

        assertEquals("bg video is no find", failure[0].getMessage());
        assertFalse(video.exists());
        view.release();
    }

    @Test
    public void removedAnchorsLeaveTheEffect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoComposeView view = new VideoComposeView(activity);
        VideoParam param = new VideoParam.Builder().build();
        param.setExportWidth(720);
        param.setExportHeight(720);
        view.init(param, new FlowImageOptions.Builder()
                .setOutputVideoPath(new File(activity.getCacheDir(), "out.mp4").getPath()).build());
        ShadowFlowImageProcessor.Native processor = ShadowFlowImageProcessor.getProcessors()
                .get(Collections.max(ShadowFlowImageProcessor.getProcessors().keySet()));
        // An arrow, then two anchors, both of which the user deletes again.
        view.addAnimate(0.1f, 0.1f, 0.9f, 0.9f);
        int first = view.addAnchor(0.2f, 0.2f);
        int second = view.addAnchor(0.8f, 0.8f);
        assertTrue(RunApp.waitFor(() -> processor.anchors.size() == 2));
        view.removeAnchor(first);
        view.removeAnchor(second);

        assertTrue(RunApp.waitFor(processor.anchors::isEmpty));
        assertEquals(1, processor.animates.size());
        view.release();
    }
}
