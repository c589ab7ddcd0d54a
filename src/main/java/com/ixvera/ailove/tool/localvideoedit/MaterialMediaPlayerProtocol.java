/*
 * Declares the preview controls: resume, pause, playing state, visible rectangle.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.graphics.Rect;

public interface MaterialMediaPlayerProtocol {

    void resumePreview();

    void pausePreview();

    boolean isPlaying();

    boolean getVisibleRect(Rect rect);
}
