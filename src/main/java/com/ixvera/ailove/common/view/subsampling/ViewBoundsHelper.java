/*
 * Computes a view's rectangle in screen pixels from its on-screen position and measured size.
 */
package com.ixvera.ailove.common.view.subsampling;

import android.graphics.RectF;
import android.view.View;

public final class ViewBoundsHelper {

    /**
     * The view's bounds on screen, in pixels.
     */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses measured size, so it is valid only after measurement; for example, position (10,20)
        // with size 100x50 gives (10,20,110,70).
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }
}
