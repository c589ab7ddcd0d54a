/*
 * Resizes the fragment's preview view to a chosen image once that image has loaded. It then posts
 * a PreviewRunnable to the main thread, which shows the image and stores its URL as the current
 * preview.
 */
package com.ixvera.ailove.tool;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.basesdk.pojo.SelectChose;

/**
 * 预览图监听，用来适配预览图大小
 */
class ImageSetListener extends BaseControllerListener<ImageInfo> {
    final MaterialEditFragment fragment;
    final SelectChose chose;
    @Override
    public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
        // Null image info or a detached fragment stops here, so neither the resize nor the
        // runnable runs.
        if (imageInfo == null || !(this.fragment.isAdded())) {
            return;
        }
        // 适配预览图大小
        this.fragment.fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), this.fragment.getPreviewView(this.fragment));
        TaskExecutor.postToMain(new PreviewRunnable(this));
    }

    ImageSetListener(MaterialEditFragment fragment, SelectChose chose) {
        this.fragment = fragment;
        this.chose = chose;
    }
}
