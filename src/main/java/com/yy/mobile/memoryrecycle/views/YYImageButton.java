package com.yy.mobile.memoryrecycle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The image button the app's buttons build on.
 */
@SuppressLint("AppCompatCustomView")
public class YYImageButton extends ImageButton {

    public YYImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected Drawable getBackgroundInner() {
        return getBackground();
    }

    protected Drawable getImageDrawableInner() {
        return getDrawable();
    }
}
