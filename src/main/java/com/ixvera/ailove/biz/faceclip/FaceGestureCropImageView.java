/*
 * Subclasses uCrop's GestureCropImageView, and each of its three constructors passes straight to
 * the parent. The attribute override only calls super, so it behaves exactly like the parent view.
 */
package com.ixvera.ailove.biz.faceclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.view.GestureCropImageView;

public class FaceGestureCropImageView extends GestureCropImageView {
    public FaceGestureCropImageView(Context context) {
        super(context);
    }

    public FaceGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceGestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }
}
