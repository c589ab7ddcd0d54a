/*
 * Contract for an object that runs a video preview and can be asked whether it is visible within a
 * given rectangle.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.graphics.Rect;

public interface IVeBaseVideoHolder {
    boolean isPlaying();

    void startPreview();

    void pausePreview();

    void resumePreview();

    /**
     * @param scrollRect 当前控件的区域
     * @return true表示可见，否则false
     */
    boolean isScrollVisibleRect(Rect scrollRect);
}
