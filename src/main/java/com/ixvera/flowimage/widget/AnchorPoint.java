/*
 * Holds one anchor's processor id and its x and y position.
 */
package com.ixvera.flowimage.widget;

class AnchorPoint {
    int anchorId;
    float x;
    float y;

    public AnchorPoint() {
    }

    public AnchorPoint(int anchorId, float x, float y) {
        this.anchorId = anchorId;
        this.x = x;
        this.y = y;
    }
}
