/*
 * Calls for reporting undo and redo state and adding or removing anchors and animation segments.
 */
package com.ixvera.flowimage.widget;

public interface ICallback {
    void notifyCanUndoRedoStateChanged();

    int addAnchor(float canvasX, float canvasY);

    void removeAnchor(int anchorId);

    int onAddAnimate(float startX, float startY, float endX, float endY);

    void onRemoveAnimate(int animateId);
}
