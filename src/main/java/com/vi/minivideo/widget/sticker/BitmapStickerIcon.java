package com.vi.minivideo.widget.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at one corner of the current sticker: 0 top left, 1 top right, 2 bottom left,
 * 3 bottom right.
 */
public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final Drawable drawable;
    private final int position;
    private StickerIconAction iconAction;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconAction(StickerIconAction iconAction) {
        this.iconAction = iconAction;
    }

    public StickerIconAction getIconAction() {
        return iconAction;
    }

    float radius() {
        return drawable == null ? 24 : Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
    }

    void draw(Canvas canvas) {
        if (drawable == null) return;
        float r = radius();
        drawable.setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
        drawable.draw(canvas);
    }

    boolean hit(float px, float py) {
        float r = radius();
        return (px - x) * (px - x) + (py - y) * (py - y) <= r * r;
    }
}
