/*
 * Draws a filled circle in one colour, with an optional ring border. When the colour is 0
 * (Color.TRANSPARENT), it draws a transparency pattern clipped to a circle instead. That pattern
 * is built lazily into maskBitmap once the view has a size. Each setter rebuilds both paints from
 * the fields and invalidates. position is only stored for the colour picker's use.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvera.ailove.R;

public class ColorCircleView extends View {
    private Paint fillPaint, strokePaint;
    private int borderWidth = 0;
    private int color = Color.WHITE;
    private int borderColor = 0;
    private boolean transparent = false;
    /**
     * Cached circle of transparency pattern; null until the first transparent draw at a positive
     * size.
     */
    private Bitmap maskBitmap;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private int position;

    public ColorCircleView(Context context) {
        super(context);
        initialize(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ColorCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        initPaints();
    }

    /**
     * Draws the pattern drawable into a temporary bitmap and fills an opaque circle into the mask.
     * It then draws the pattern over the mask with SRC_IN, so only pixels inside the circle keep
     * it. Returns false while the view has no size, and onDraw then draws no fill that frame.
     */
    private boolean buildMask() {
        int tw = getWidth();
        int th = getHeight();

        if (tw > 0 && th > 0) {
            Bitmap tempBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);

            Canvas tempCanvas = new Canvas(tempBitmap);

            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.bitmap_transparent);
            d.setBounds(0, 0, tw, th);
            d.draw(tempCanvas);

            maskBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);

            // Draw the circular mask.
            Canvas canvas = new Canvas(maskBitmap);
            Paint p = new Paint();
            p.setColor(0xff000000);
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            canvas.drawCircle(tw / 2f, th / 2f, th / 2f, p);

            // Set SRC_IN.
            Rect rect = new Rect(0, 0, tw, th);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Finally draw the transparency pattern inside the circle.
            canvas.drawBitmap(tempBitmap, rect, rect, p);

            return true;
        }
        return false;
    }

    /**
     * Replaces both paints from the current colour, border colour and border width; every setter
     * calls it.
     */
    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(borderColor);
    }

    public int getColor() {
        return color;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The fill radius is half the height, while the border radius is half the width minus half the
     * stroke, keeping the ring inside the edge. Example: width 40 and border 3 give radius 18.5,
     * so the stroke spans 17 to 20.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!transparent) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, fillPaint);
        } else {
            if (maskBitmap != null) {
                Paint mp = new Paint();
                canvas.drawBitmap(maskBitmap, 0, 0, mp);
            } else {
                if (buildMask()) {
                    Paint mp = new Paint();
                    canvas.drawBitmap(maskBitmap, 0, 0, mp);
                }
            }
        }

        if (borderWidth > 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - borderWidth / 2f, strokePaint);
        }
    }

    /**
     * Rebuilds the mask only if one already exists; otherwise onDraw builds it on demand.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (maskBitmap != null) {
            buildMask();
        }
    }

    public void setBorderColor(int bc) {
        this.borderColor = bc;
        initPaints();
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        initPaints();
        invalidate();
    }

    /**
     * Only the exact value 0 selects the pattern; any other colour is drawn with fillPaint.
     */
    public void setColor(int color) {
        transparent = color == Color.TRANSPARENT;
        this.color = color;
        initPaints();
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
