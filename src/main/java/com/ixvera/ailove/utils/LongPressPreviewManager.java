package com.ixvera.ailove.utils;

import android.view.ViewGroup;

import com.ixvera.ailove.view.LongPressPreviewLayout;

/**
 * Owns a long-press preview shown over the page; dismiss takes it off the screen.
 */
public class LongPressPreviewManager {
    private final LongPressPreviewLayout previewLayout;

    public LongPressPreviewManager(LongPressPreviewLayout previewLayout) {
        this.previewLayout = previewLayout;
        previewLayout.setPreviewManager(this);
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) previewLayout.getParent();
        if (parent != null) {
            parent.removeView(previewLayout);
        }
    }
}
