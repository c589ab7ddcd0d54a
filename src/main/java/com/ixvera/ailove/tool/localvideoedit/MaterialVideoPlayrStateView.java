/*
 * Image view subclass with the three standard view constructors, so it can be created from code or
 * inflated from XML layouts.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaterialVideoPlayrStateView extends AppCompatImageView {

    public MaterialVideoPlayrStateView(Context context) {
        super(context);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
