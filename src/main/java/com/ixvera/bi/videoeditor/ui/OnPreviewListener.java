/*
 * Callback for preview start or stop, and for an upgrade request.
 */
package com.ixvera.bi.videoeditor.ui;

public interface OnPreviewListener {
    void onStartPreview(boolean isStart);

    void onCallUpgrade();
}
