/*
 * Displays selector images by passing each path and target ImageView to the IImageService obtained
 * from AxisService's factory. No resize options are given here.
 */
package com.ixvera.ailove.utils;

import android.content.Context;
import android.widget.ImageView;

import app.axis.AxisService;
import com.vi.baseapi.service.image.IImageService;
import com.ixvera.bimodule.resourceselector.resource.ImageLoader;

public class ImageSelectorLoader implements ImageLoader {
    private static final int SAMPLE_SQUARE_SIDE = ScreenUtils.getScreenWidth(AppContextUtils.getApplication()) / 3;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        AxisService.factory.getService(IImageService.class).loadUrl(path, imageView, -1);
    }
}
