package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the BubbleView library's bubble-shaped RelativeLayout: a rounded box in the fill
 * colour; the arrow sizes are kept but no arrow is drawn.
 */
public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {
    private final GradientDrawable background = new GradientDrawable();
    private float arrowWidth;
    private float arrowHeight;

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    @Override
    public void setFillColor(int color) {
        background.setColor(color);
    }

    @Override
    public void setCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }

    @Override
    public void setArrowWidth(float width) {
        arrowWidth = width;
    }

    @Override
    public void setArrowHeight(float height) {
        arrowHeight = height;
    }
}
