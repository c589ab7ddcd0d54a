/*
 * Fresco controller listener that applies rounding and a border once the final image of a
 * DraweeView is set. The caller fills the package-private fields before attaching it, and view's
 * hierarchy must be a GenericDraweeHierarchy for the cast to succeed.
 */
package com.ixvera.ailove.utils;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import app.AppContext;

class RoundedImageListener extends BaseControllerListener<ImageInfo> {

    DraweeView view;
    int overlayColor;
    int borderWidth;
    int borderColor;
    int cornerRadius;

    @Override
    public void onFinalImageSet(
            String id,
            @Nullable ImageInfo imageInfo,
            @Nullable Animatable anim) {
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) view.getHierarchy();
        // Animated images keep their current rounding method and only receive the overlay colour
        // and border.
        if (anim != null) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            // When the hierarchy has no rounding params, nothing is changed.
            if (roundingParams != null) {
                roundingParams.setOverlayColor(overlayColor);
                roundingParams.setBorder(borderWidth, borderColor);
                hierarchy.setRoundingParams(roundingParams);
            }
        } else {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams != null) {
                // Static images switch to bitmap-only rounding. cornerRadius is given in dp and
                // converted to pixels here, while borderWidth is passed through unconverted.
                roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                roundingParams.setCornersRadius(ScreenUtils.dp2px(AppContext.getApp(), cornerRadius));
                roundingParams.setBorder(borderWidth, borderColor);
                hierarchy.setRoundingParams(roundingParams);
            }
        }
    }
}
