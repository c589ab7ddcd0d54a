/*
 * Once the logo bitmap loads, parses the logo_default.svga asset with the view's parser and plays
 * it with the bitmap placed in its "logo" image slot. The bitmap is cropped to the view's current
 * width and height. If cropping yields null, the R.drawable.logo resource is decoded instead.
 * Parse errors and failed loads leave the view unchanged.
 */
package com.vi.minivideo.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.vi.minivideo.main.R;
import com.vi.minivideo.utils.BitmapCropper;
import com.yy.mobile.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

/**
 * svga logo加载监听
 */
class LogoLoadListener implements ImageLoader.BitmapLoadListener {
    UploadSVGAImageView logoView;

    @Override
    public void onResourceReady(Bitmap logoBitmap) {
        logoView.parser.decodeFromAssets("logo_default.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                logoView.stopAnimation(true);
                // Parsing may finish after the view has left the window; any running animation is
                // stopped first, and nothing new is set or started on a detached view.
                if (!logoView.isAttachedToWindow()) {
                    return;
                }
                SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicItem);

                // The view's size is read when parsing completes, not when the bitmap loaded.
                Bitmap cropBitmap = BitmapCropper.crop(logoBitmap, logoView.getWidth(), logoView.getHeight());
                if (cropBitmap == null) {
                    Resources resources = logoView.getResources();
                    cropBitmap = BitmapFactory.decodeResource(resources, R.drawable.logo);
                }
                dynamicItem.setDynamicImage(cropBitmap, "logo");
                logoView.setImageDrawable(drawable);
                logoView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onLoadFailed(Exception e) {

    }
}
