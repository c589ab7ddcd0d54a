/*
 * Draws its image several times as a fan, turning the canvas 30 degrees counterclockwise about the
 * view center between copies, with the copy count taken from the public state field. An optional
 * tail bitmap is then drawn on top. A single save and restore wraps all of this, so the rotations
 * do not carry over to later drawing.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public int state;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Drawable tail;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Drawable drawable = getDrawable();
        // draw the image once per state, rotating 30 degrees around the center each time
        for (int i = 0; i < state; i++) {
            // With no image, nothing is drawn, not even the tail, and the restore still pairs with
            // the save. Because this check is inside the loop, a state of 0 or less still draws
            // the tail.
            if (drawable == null) {
                canvas.restore();
                return;
            }
            super.onDraw(canvas);
            canvas.rotate(-30, (getRight() - getLeft()) / 2, (getBottom() - getTop()) / 2);

        }
        // The tail inherits the accumulated rotation; with state 3, the canvas has turned -90
        // degrees by the time the tail is drawn.
        if (tail != null) {
            tail.draw(canvas);
        }
        canvas.restore();
    }

    public void setTail(int resId) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        tail = new BitmapDrawable(getResources(), b);
        // The bounds are placed at the top-left corner at the drawable's intrinsic size, since a
        // drawable with empty bounds draws nothing.
        tail.setBounds(0, 0, tail.getIntrinsicWidth(), tail.getIntrinsicHeight());
    }
}
