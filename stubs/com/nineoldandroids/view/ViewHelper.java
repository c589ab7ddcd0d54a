// Stand-in for NineOldAndroids' ViewHelper (com.nineoldandroids.view, not served): sets the view
// properties directly, as the library does on API 11 and later.
package com.nineoldandroids.view;

import android.view.View;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
