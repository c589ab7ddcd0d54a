package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that lets go of its drawable when it leaves the window, so that the bitmap can be
 * reclaimed, and shows it again when it comes back.
 */
public class RecycleImageView extends ImageView {
    private android.graphics.drawable.Drawable mDetachedDrawable;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDetachedDrawable != null && getDrawable() == null) {
            setImageDrawable(mDetachedDrawable);
        }
        mDetachedDrawable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        mDetachedDrawable = getDrawable();
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
