package com.dralavo.commonutil.util;

import android.view.View;

/**
 * Small checks on views.
 */
public class ViewUtil {

    /** A view that still hangs in a window, so it may be touched. */
    public static boolean isViewValid(View view) {
        return view != null && view.getWindowToken() != null;
    }
}
