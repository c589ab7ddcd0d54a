/*
 * A full-size view that dims what lies behind it with translucent black and cuts a clear rectangle
 * around an anchor view, padded on every side by a dimension resource. The mask is painted into an
 * offscreen bitmap on the first draw and again after each layout pass, and dispatchDraw otherwise
 * just copies that bitmap. The hole's position comes from the screen coordinates of both views, so
 * the overlay and the anchor need not share a parent.
 */
package com.ixvera.ailove.common.view.tooltip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.common.view.subsampling.ViewBoundsHelper;

/**
 * Overlay drawn on top of the content as a translucent rectangle.
 */
@SuppressLint("ViewConstructor")
public class BiOverlayView extends View {

    /**
     * Used when drawing the translucent rectangle
     */
    private Bitmap overlayBitmap;

    /**
     * Used as padding around the anchor view's bounds
     */
    private float circleOffset = 0;

    /**
     * Used to indicate the overlay should be redrawn
     */
    private boolean needsRedraw = true;

    /**
     * The view the overlay is anchored to
     */
    private View anchorView;

    /**
     * The padding is read once here, so its pixel size stays fixed for the life of the view.
     */
    BiOverlayView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        circleOffset = context.getResources().getDimension(R.dimen.simpletooltip_overlay_circle_offset);
    }

    /**
     * Update the overlay's drawing
     */
    private void updateOverlayBitmap() {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Before measurement nothing is drawn, and needsRedraw stays true so the next draw tries
        // again.
        if (width > 0 && height > 0) {

            // The old bitmap is recycled before it is replaced, which frees its pixel memory at
            // once instead of waiting for garbage collection.
            if (null != overlayBitmap && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }

            overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas overlayCanvas = new Canvas(overlayBitmap);
            RectF windowRect = new RectF(0, 0, width, height);
            Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            windowPaint.setColor(Color.BLACK);
            windowPaint.setAntiAlias(true);
            windowPaint.setAlpha(getResources().getInteger(R.integer.simpletooltip_overlay_alpha));

            overlayCanvas.drawRect(windowRect, windowPaint);
            windowPaint.setColor(Color.TRANSPARENT);
            // SRC_OUT with a transparent source clears every pixel the next rectangle covers,
            // which punches the hole in the dimmed layer.
            windowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            RectF anchorRectF = ViewBoundsHelper.getViewRect(anchorView);
            RectF overlayRectF = ViewBoundsHelper.getViewRect(this);

            // For example, an anchor at screen (300,500) and an overlay at (0,75) give (300,425);
            // with a 10 px offset and a 200x100 anchor, the hole spans (290,415) to (510,535).
            float ox = anchorRectF.left - overlayRectF.left;
            float oy = anchorRectF.top - overlayRectF.top;
            RectF anchorRectO = new RectF(ox - circleOffset, oy - circleOffset, ox + anchorView.getMeasuredWidth() + circleOffset, oy + anchorView.getMeasuredHeight() + circleOffset);
            overlayCanvas.drawRect(anchorRectO, windowPaint);

            needsRedraw = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (needsRedraw) {
            updateOverlayBitmap();
        }

        // No bitmap exists yet if the view has never had a non-zero size.
        if (null != overlayBitmap && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass, even one without a size change, rebuilds the bitmap on the next draw,
        // because the anchor may have moved.
        needsRedraw = true;
    }

    public void setAnchorView(View anchorView) {
        // Only invalidates; the hole is recomputed after the next layout sets needsRedraw.
        this.anchorView = anchorView;
        invalidate();
    }

    public View getAnchorView() {
        return anchorView;
    }

    @Override
    public boolean isInEditMode() {
        // Always reported as being in edit mode
        return true;
    }
}
