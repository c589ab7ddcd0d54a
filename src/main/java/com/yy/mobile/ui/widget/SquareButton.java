/*
 * A button that can force itself square, sized from either its width or its height as chosen by
 * XML attributes, with an optional pixel cap on the side. The attributes are read once at
 * construction; the one-argument constructor reads none, so that button keeps its plain measured
 * size.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.yy.mobile.framework.R;

public class SquareButton extends Button {
    private boolean isWidth = false;
    private boolean isHeight = false;
    private int maxSide;

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleAttr(context, attrs);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handleAttr(context, attrs);
    }

    /**
     * maxSide defaults to 0, which means no cap; setting both square flags is rejected with an
     * exception.
     */
    private void handleAttr(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareButton);
        this.isWidth = array.getBoolean(R.styleable.SquareButton_squareForWidth, false);
        this.isHeight = array.getBoolean(R.styleable.SquareButton_squareForHeight, false);
        this.maxSide = array.getDimensionPixelSize(R.styleable.SquareButton_maxSide, 0);
        if (this.isHeight && this.isWidth) {
            throw new IllegalArgumentException("squareForWidth and SquareButton_squareForHeight cannot be true at the sme widget!");
        }
        array.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so the framework's own measuring runs, though the dimensions it sets are
        // then overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come straight from the measure specs, so the result follows what the parent
        // offers rather than the button's content.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: squareForHeight with a height spec of 300 and maxSide 200 gives 200 by 200;
        // with maxSide 0 it gives 300 by 300.
        if (this.isHeight) {
            if (height > this.maxSide && this.maxSide > 0) {
                height = this.maxSide;
            }
            setMeasuredDimension(height, height);
        } else if (this.isWidth) {
            if (width > this.maxSide && this.maxSide > 0) {
                width = this.maxSide;
            }
            setMeasuredDimension(width, width);
        } else {
            // With neither flag set, the full spec sizes are used as they are.
            setMeasuredDimension(width, height);
        }
    }
}
