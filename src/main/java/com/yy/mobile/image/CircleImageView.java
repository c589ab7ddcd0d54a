package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view that can let go of its drawable when it leaves the window.
 */
public class CircleImageView extends SodaCircleImageView {

    private boolean detachResetDrawableFlag;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetachResetDrawableFlag(boolean detachResetDrawableFlag) {
        this.detachResetDrawableFlag = detachResetDrawableFlag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachResetDrawableFlag) {
            setImageDrawable(null);
        }
    }
}
