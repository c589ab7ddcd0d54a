/*
 * Runnable the fragment posts to the main thread to show a local image in its preview view. It
 * builds a Fresco controller for the file URI with animation autoplay off and attaches an
 * ImageLoadListener, which resizes the view and queues ShowPreviewTask once the image is set. The
 * path and the result-screen flag are carried along for that task.
 */
package com.ixvera.ailove.tool;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

class PreviewLoader implements Runnable {

    final ImgFaceBlendFragment fragment;
    final String path;
    /**
     * Whether ShowPreviewTask opens the result screen after the image loads.
     */
    final boolean shouldGotoResult;

    @Override
    public void run() {

        // With an empty path nothing loads, so ShowPreviewTask never runs and the dialog stays
        // open.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String resultUrl = "file://" + path;

        Uri uri = Uri.parse(resultUrl);
        AbstractDraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setControllerListener(new ImageLoadListener(this, uri))
                        .setAutoPlayAnimations(false)
                        .build();

        fragment.getPreviewPic().setController(draweeController);
    }

    PreviewLoader(ImgFaceBlendFragment fragment, String path, boolean shouldGotoResult) {
        this.fragment = fragment;
        this.path = path;
        this.shouldGotoResult = shouldGotoResult;
    }
}
