/*
 * Sizes itself so its height is a fixed multiple of the width it is given, ignoring the parent's
 * height constraint.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Ratio916FrameLayout extends FrameLayout {

    private float aspectRatio = 1.4666667f;


    public Ratio916FrameLayout(@NonNull Context context) {
        super(context);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Ratio916FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //期望的宽度
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //根据宽高比算出期望的高度
        int height = (int) (width * aspectRatio);

        // Example with the default ratio: width 300 becomes height 440, forced with EXACTLY so
        // children measure against it.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


    public void setRatio(float aspectRatio) {
        // Values outside the range, including NaN, reset to the default instead of clamping to the
        // nearest bound; 0 makes the layout zero high.
        if (aspectRatio >= 0 && aspectRatio <= 1.7777778F) {
            this.aspectRatio = aspectRatio;
        } else {
            this.aspectRatio = 1.4666667f;
        }
    }
}
