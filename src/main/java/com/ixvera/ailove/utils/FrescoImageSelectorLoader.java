/*
 * Loads selector thumbnails through ImageSelectorUtil with Fresco resize options. Each image is
 * decoded to a square one third of the screen width, so a 1080 px screen gives 360 px. The cast
 * requires the view to be a SimpleDraweeView.
 */
package com.ixvera.ailove.utils;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.ixvera.bimodule.resourceselector.resource.ImageLoader;

public class FrescoImageSelectorLoader implements ImageLoader {
    private static final int SAMPLE_SQUARE_SIDE = ScreenUtils.getScreenWidth(AppContextUtils.getApplication()) / 3;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        ImageSelectorUtil.loadPathWithOptions((SimpleDraweeView) imageView, path,
                new ResizeOptions(SAMPLE_SQUARE_SIDE, SAMPLE_SQUARE_SIDE));
    }
}
