package com.vi.minivideo.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.vi.baseapi.service.image.IImageService;

import app.axis.AxisService;

/**
 * 图片加载 (经 IImageService)
 */
public class ImageUtils {

    public static void loadImage(ImageView imageView, String url, @DrawableRes int placeholder) {
        IImageService service = AxisService.factory.getService(IImageService.class);
        if (service != null) {
            service.universalLoadUrl(url, imageView, placeholder, -1);
        } else {
            imageView.setImageResource(placeholder);
        }
    }

    public static void loadResource(ImageView imageView, @DrawableRes Integer resId) {
        imageView.setImageResource(resId);
    }
}
