/*
 * Listens for Fresco image loads for a preview image chosen in MaterialCustomFragment's form. Once
 * the final image arrives and the fragment is still attached, it resizes the preview to the image
 * size, then posts a PreviewUpdateRunnable to the main thread. That runnable reads this listener's
 * fragment and chose fields.
 */
package com.ixvera.ailove.tool;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.basesdk.pojo.SelectChose;

class PreviewImageListener extends BaseControllerListener<ImageInfo> {
    final MaterialCustomFragment fragment;
    PreviewImageListener(MaterialCustomFragment fragment,
                                SelectChose chose) {
        this.fragment = fragment;
        this.chose = chose;
    }
    final SelectChose chose;

    @Override
    public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
        // Nothing happens when there is no image info or the fragment is detached, so previewUrl
        // keeps its old value.
        if (imageInfo != null) {
            if (fragment.isAdded()) {
                fragment.fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), fragment.getPreviewView());
                TaskExecutor.postToMain(new PreviewUpdateRunnable(this));
            }
        }
    }
};
