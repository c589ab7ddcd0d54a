/*
 * Paints two opaque dark bars over the parts of the view that a bitmap, scaled uniformly to fit,
 * leaves uncovered. updateMaskRects computes either a top and bottom pair or a left and right
 * pair, then asks for a redraw. onDraw paints whichever rectangles exist, so nothing is drawn
 * before the first update.
 */
package com.ixvera.ailove.biz.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToolImgMixMaskView extends View {

    private Paint maskPaint = new Paint();

    private RectF startMaskRect;

    private RectF endMaskRect;

    public ToolImgMixMaskView(Context context) {
        this(context, null);
    }

    public ToolImgMixMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint.setColor(0xFF333333);
    }

    /**
     * Fits the bitmap by the smaller of the two scales. For example, a 1080x1920 view and a
     * 1000x1000 bitmap give xScale 1.08 and yScale 1.92, so the bitmap is 1080 tall and each bar
     * is (1920 - 1080) / 2 = 420 px, covering 0–420 and 1500–1920.
     */
    public void updateMaskRects(int viewWidth, int viewHeight, int bitmapWidth, int bitmapHeight) {
        float xScale = 1.0f * viewWidth / bitmapWidth;
        float yScale = 1.0f * viewHeight / bitmapHeight;

        if (xScale <= yScale) {
            // 上下部分留空
            float h = (viewHeight - bitmapHeight * xScale) / 2.0f;

            startMaskRect = new RectF(0, 0, viewWidth, h);
            endMaskRect = new RectF(0, viewHeight - h, viewWidth, viewHeight);
        } else {
            // 左右部分留空
            float w = (viewWidth - bitmapWidth * yScale) / 2.0f;

            startMaskRect = new RectF(0, 0, w, viewHeight);
            endMaskRect = new RectF(viewWidth - w, 0, viewWidth, viewHeight);
        }

        // postInvalidate rather than invalidate, so this can be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (startMaskRect != null) {
            // Zero corner radii make this a plain rectangle.
            canvas.drawRoundRect(startMaskRect, 0, 0, maskPaint);
        }

        if (endMaskRect != null) {
            canvas.drawRoundRect(endMaskRect, 0, 0, maskPaint);
        }
    }
}
