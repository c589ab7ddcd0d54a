package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of the material editor: holds the collapsing editor and the H5 page container that
 * the editor removes for non-H5 materials.
 */
public class MaterialEditRootLayout extends FrameLayout {

    public MaterialEditRootLayout(Context context) {
        super(context);
    }

    public MaterialEditRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
