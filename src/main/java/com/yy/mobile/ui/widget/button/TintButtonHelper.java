package com.yy.mobile.ui.widget.button;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.yy.mobile.framework.R;

/**
 * Tints the background and the image of a button by its state, and fades the image while pressed.
 */
public class TintButtonHelper {

    private final ImageButton view;
    private ColorStateList bgTintList;
    private PorterDuff.Mode bgTintMode = PorterDuff.Mode.SRC_IN;
    private ColorStateList imgTintList;
    private PorterDuff.Mode imgTintMode = PorterDuff.Mode.SRC_IN;
    private float imgPressedAlpha = 1f;

    public TintButtonHelper(ImageButton view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TintImageButton, defStyle, 0);
        bgTintList = a.getColorStateList(R.styleable.TintImageButton_bgTint);
        imgTintList = a.getColorStateList(R.styleable.TintImageButton_imgTint);
        imgPressedAlpha = a.getFloat(R.styleable.TintImageButton_imgPressedAlpha, 1f);
        a.recycle();
    }

    public void applyBackgroundDrawable(Drawable drawable) {
        tint(drawable, bgTintList, bgTintMode);
    }

    public void applyImageDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        tint(drawable, imgTintList, imgTintMode);
        drawable.setAlpha(view.isPressed() ? (int) (255 * imgPressedAlpha) : 255);
    }

    private void tint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode mode) {
        if (drawable == null || tintList == null) {
            return;
        }
        int color = tintList.getColorForState(view.getDrawableState(), tintList.getDefaultColor());
        drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, mode));
    }

    public void setBgTintList(ColorStateList tint) {
        bgTintList = tint;
    }

    public void setBgTintMode(PorterDuff.Mode tintMode) {
        bgTintMode = tintMode;
    }

    public ColorStateList getBgTintList() {
        return bgTintList;
    }

    public PorterDuff.Mode getBgTintMode() {
        return bgTintMode;
    }

    public void setImgPressedAlpha(float alpha) {
        imgPressedAlpha = alpha;
    }

    public float getImgPressedAlpha() {
        return imgPressedAlpha;
    }

    public void setImgTintList(ColorStateList tintList) {
        imgTintList = tintList;
    }

    public ColorStateList getImgTintList() {
        return imgTintList;
    }

    public void setImgTintMode(PorterDuff.Mode tintMode) {
        imgTintMode = tintMode;
    }

    public PorterDuff.Mode getImgTintMode() {
        return imgTintMode;
    }
}
