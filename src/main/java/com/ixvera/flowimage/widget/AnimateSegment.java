/*
 * Holds one animation segment: the processor id it was given plus its start and end points, which
 * are later replayed into a processor.
 */
package com.ixvera.flowimage.widget;

class AnimateSegment {
    public int animateId;
    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public AnimateSegment() {
    }

    public AnimateSegment(int animateId, float startX, float startY, float endX, float endY) {
        this.animateId = animateId;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
