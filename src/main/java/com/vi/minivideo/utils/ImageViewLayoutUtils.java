package com.vi.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the margins and size of a view inside its parent's layout params.
 */
public class ImageViewLayoutUtils {

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /** A width or height of 0 or less keeps the one from the layout. */
    public static void setSize(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width > 0) {
            params.width = (int) width;
        }
        if (height > 0) {
            params.height = (int) height;
        }
        view.setLayoutParams(params);
    }
}
