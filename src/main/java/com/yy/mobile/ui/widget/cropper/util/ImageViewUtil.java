package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

/**
 * ImageView helpers.
 */
public class ImageViewUtil {

    /** Sets the image's alpha, 0 (clear) to 255 (opaque). */
    public static void updateImageViewAlpha(ImageView view, int alpha) {
        if (view != null) {
            view.setImageAlpha(alpha);
        }
    }
}
