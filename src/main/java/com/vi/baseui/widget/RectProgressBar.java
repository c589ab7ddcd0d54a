package com.vi.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download progress (0 to 100) of an expression item, drawn over the item's thumb.
 */
public class RectProgressBar extends ProgressBar {

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
