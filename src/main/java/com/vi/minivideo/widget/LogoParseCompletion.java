/*
 * Plays a parsed SVGA animation on an UploadSVGAImageView with logoBitmap substituted into the
 * "logo" image slot. A running animation is stopped first, and a detached view gets nothing new.
 * Parse errors are ignored.
 */
package com.vi.minivideo.widget;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

class LogoParseCompletion implements SVGAParser.ParseCompletion {
    UploadSVGAImageView svgaView;
    Bitmap logoBitmap;

    @Override
    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
        svgaView.stopAnimation(true);
        if (!svgaView.isAttachedToWindow()) {
            return;
        }
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicItem);
        // logoBitmap is used as given, without the cropping or fallback image that
        // LogoLoadListener applies.
        dynamicItem.setDynamicImage(logoBitmap, "logo");
        svgaView.setImageDrawable(drawable);
        svgaView.startAnimation();
    }

    @Override
    public void onError() {

    }
}
