package com.yy.mobile.ui.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.yy.mobile.memoryrecycle.views.YYImageButton;

/**
 * Suppresses the lint advice to extend the AppCompat image button instead.
 */
@SuppressLint("AppCompatCustomView")
public class TintImageButton extends YYImageButton {

    TintButtonHelper tintButtonHelper;

    public TintImageButton(Context context) {
        this(context, null);
    }

    public TintImageButton(Context context, AttributeSet attrs) {
        // Defaults to the platform image button style, so the two-argument constructor keeps the
        // standard ImageButton look.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public TintImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The helper is created only after super returns, and it reads attributes with the same
        // defStyle that was passed to super.
        tintButtonHelper = new TintButtonHelper(this);
        tintButtonHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the superclass has updated the drawable state, so state-dependent tints match
        // the current state.
        tintButtonHelper.applyBackgroundDrawable(getBackgroundInner());
        tintButtonHelper.applyImageDrawable(getImageDrawableInner());
    }

    /**
     * Applies a tint to the background drawable.
     *
     * @param tint the tint to apply
     */
    public void setBgTintList(ColorStateList tint) {
        tintButtonHelper.setBgTintList(tint);
        // The setter only stores the value. Applying it here makes the change visible without
        // waiting for the next state change.
        tintButtonHelper.applyBackgroundDrawable(getBackground());
    }

    /**
     * Sets the tint mode for the background drawable.
     *
     * @param tintMode the blending mode used to apply the tint
     */
    public void setBgTintMode(PorterDuff.Mode tintMode) {
        tintButtonHelper.setBgTintMode(tintMode);
        // Applied immediately for the same reason as the tint list.
        tintButtonHelper.applyBackgroundDrawable(getBackground());
    }

    /**
     * Return the tint applied to the background drawable, if specified.
     *
     * @return the tint applied to the background drawable
     * @see #setBgTintList(android.content.res.ColorStateList)
     */
    public ColorStateList getBgTintList() {
        return tintButtonHelper.getBgTintList();
    }

    /**
     * Return the blending mode for the background drawable, if specified.
     *
     * @return the blending mode for the background drawable
     * @see #setBgTintMode(android.graphics.PorterDuff.Mode)
     */
    public PorterDuff.Mode getBgTintMode() {
        return tintButtonHelper.getBgTintMode();
    }

    public void setImgPressedAlpha(float alpha) {
        tintButtonHelper.setImgPressedAlpha(alpha);
        // The new alpha shows at once instead of after the next state change.
        tintButtonHelper.applyImageDrawable(getDrawable());
    }

    public float getImgPressedAlpha() {
        return tintButtonHelper.getImgPressedAlpha();
    }

    public void setImgTintList(ColorStateList tintList) {
        tintButtonHelper.setImgTintList(tintList);
        // Applied immediately so the new tint shows without a state change.
        tintButtonHelper.applyImageDrawable(getDrawable());
    }

    public ColorStateList getImgTintList() {
        return tintButtonHelper.getImgTintList();
    }

    public void setImgTintMode(PorterDuff.Mode mTintMode) {
        tintButtonHelper.setImgTintMode(mTintMode);
        tintButtonHelper.applyImageDrawable(getDrawable());
    }

    public PorterDuff.Mode getImgTintMode() {
        return tintButtonHelper.getImgTintMode();
    }

}
