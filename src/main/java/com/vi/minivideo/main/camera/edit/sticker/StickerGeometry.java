/*
 * Static helpers that reduce point arrays and rectangles to bounding boxes, centres and corner
 * lists.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.graphics.RectF;

public class StickerGeometry {
    public static RectF boundingRect(float[] points) {
        RectF rect = new RectF(Float.POSITIVE_INFINITY,
            Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY);
        // Reads points as x,y pairs, so an odd trailing value is ignored; an empty array keeps the
        // infinite starting bounds, which sort then swaps.
        for (int i = 1; i < points.length; i += 2) {
            // Rounds to one decimal before comparing, so 3.14 becomes 3.1.
            float x = Math.round(points[i - 1] * 10.0F) / 10.0F;
            float y = Math.round(points[i] * 10.0F) / 10.0F;
            rect.left = (x < rect.left) ? x : rect.left;
            rect.top = (y < rect.top) ? y : rect.top;
            rect.right = (x > rect.right) ? x : rect.right;
            rect.bottom = (y > rect.bottom) ? y : rect.bottom;
        }
        rect.sort();
        return rect;
    }

    public static float[] center(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    public static float[] corners(RectF rect) {
        // Order is top-left, top-right, bottom-right, bottom-left, as x,y pairs.
        float[] pointPos = new float[8];
        pointPos[0] = rect.left;
        pointPos[1] = rect.top;
        pointPos[2] = rect.right;
        pointPos[3] = rect.top;
        pointPos[4] = rect.right;
        pointPos[5] = rect.bottom;
        pointPos[6] = rect.left;
        pointPos[7] = rect.bottom;
        return pointPos;
    }
}
