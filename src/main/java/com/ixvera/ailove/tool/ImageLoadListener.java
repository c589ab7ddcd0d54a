/*
 * Fresco controller listener for the preview image: once the final image is set, it fits the
 * fragment's preview view to the image's width and height and posts a ShowPreviewTask to the main
 * thread to finish the preview.
 */
package com.ixvera.ailove.tool;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.TaskExecutor;

class ImageLoadListener extends BaseControllerListener<ImageInfo> {

    final PreviewLoader loader;
    final Uri uri;

    @Override
    public void onFinalImageSet(
            String id,
            @Nullable ImageInfo imageInfo,
            @Nullable Animatable animatable) {

        // Stops when Fresco gives no image info or the fragment is no longer added, so the view
        // and result path are left alone after detach.
        if (imageInfo == null || !loader.fragment.isAdded()) {
            return;
        }

        loader.fragment.fitViewSize(
                imageInfo.getWidth(), imageInfo.getHeight(), loader.fragment.getPreviewPic());

        TaskExecutor.postToMain(new ShowPreviewTask(this));
    }

    ImageLoadListener(PreviewLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }
}
