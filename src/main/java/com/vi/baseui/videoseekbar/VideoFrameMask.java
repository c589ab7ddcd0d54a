/*
 * Draws masks over the frame strip, each a horizontal pixel span from start to end, either filled
 * with a colour or tiled with a bitmap. Entries live in a SparseArray keyed by id, so adding with
 * an existing id replaces that mask, and onDraw paints the visible ones in ascending id order
 * inside an offscreen layer. Within that layer, xferMode 1 (PorterDuff SRC) overwrites what
 * lower-id masks drew instead of blending with it. Strip geometry comes from the screen width
 * captured in the constructor, not from the measured size.
 */
package com.vi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.vi.basesdk.util.DisplayUtil;
import com.yy.mobile.util.log.MLog;

/**
 * 视频分帧遮罩
 */
public class VideoFrameMask extends View {
    private SparseArray<MaskEntry> masks = new SparseArray<>();
    /**
     * 帧view的左右padding
     */
    private int horizontalPadding = dpToPx(11);
    private int topOffset = dpToPx(8);
    /**
     * Computed once as screen width minus 30dp minus twice horizontalPadding; width / 13 is the
     * colour strip height. With a 1080 px screen and 3 px per dp: 1080 - 90 - 66 = 924, giving a
     * 71 px strip.
     */
    private int width;

    public VideoFrameMask(Context context) {
        super(context);
        computeWidth();
    }

    /**
     * Paints one mask; the paint belongs to the entry, so SRC is set only for this draw and
     * cleared afterwards, with a new PorterDuffXfermode allocated each time.
     */
    @SuppressLint("DrawAllocation")
    private void drawMask(Canvas canvas, MaskEntry mask) {
        if (mask.kind == 0) {
            if (mask.xferMode == 1) mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            int left = Math.min(mask.start, mask.end);
            int right = Math.max(mask.start, mask.end);
            canvas.drawRect(left, topOffset, right, topOffset + width / 13, mask.paint);
            if (mask.xferMode == 1) mask.paint.setXfermode(null);
        } else {
            if (mask.xferMode == 1) mask.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            // Tiles are square with side equal to the bitmap width, cut from the vertically
            // centred part of the bitmap; a 71x126 bitmap gives y = 27.
            int size = mask.bitmap.getWidth();
            // 起始位置
            int start = mask.start;
            int end = start + size;
            int y = (mask.bitmap.getHeight() - size) / 2;

            // 逐帧平铺，最后一块不满一帧宽度时截断到终点
            if (end > mask.end) {
                end = mask.end;
            }
            // Example: span 100 to 300 with 71 px tiles draws 100-171, 171-242, then 242-300; the
            // last source rect is only 58 columns wide, so that tile is cropped rather than
            // scaled. If end is not beyond start, the first pass already stops the loop.
            while (true) {
                // Canvas throws on a recycled bitmap, so tiling stops with a log entry instead.
                if (mask.bitmap == null || mask.bitmap.isRecycled()) {
                    MLog.error("VideoFrameMask", "drawMask mask.bitmap.isRecycled()");
                    break;
                }
                canvas.drawBitmap(mask.bitmap, new Rect(0, y, end - start, y + size),
                        new RectF(start, topOffset, end, topOffset + size), mask.paint);
                if (end >= mask.end) {
                    break;
                }

                start = end;
                end += size;
                if (end > mask.end) {
                    end = mask.end;
                }
            }
            if (mask.xferMode == 1) mask.paint.setXfermode(null);
        }
    }

    /**
     * The bitmap is held by reference, not copied; each mask gets its own anti-aliased Paint.
     */
    public void addBitmapMask(int id, int start, int end, Bitmap bitmap, int xferMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MaskEntry mask = new MaskEntry(paint);
        mask.start = start;
        mask.end = end;
        mask.bitmap = bitmap;
        mask.kind = 1;
        mask.xferMode = xferMode;
        masks.put(id, mask);
        invalidate();
    }

    public void addColorMask(int id, int start, int end, int color, int xferMode) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        MaskEntry entry = new MaskEntry(paint);
        entry.start = start;
        entry.end = end;
        entry.xferMode = xferMode;
        masks.put(id, entry);
        invalidate();
    }

    public void removeMask(int id) {
        masks.remove(id);
        invalidate();
    }

    /**
     * Unknown ids are ignored; a hidden mask stays stored and is only skipped by onDraw.
     */
    public void setMaskVisible(int id, boolean visible) {
        MaskEntry mask = masks.get(id);
        if (mask != null) {
            mask.visible = visible;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //先保存当前画板的状态
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        //最重要的部分，通过saveLayer将画布隔离成正常视图内容和混合层。
        int saved = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, saveFlags);
        for (int i = 0; i < masks.size(); i++) {
            MaskEntry mask = masks.valueAt(i);
            if (mask != null && mask.visible) {
                drawMask(canvas, mask);
            }
        }
        //这里再还原到默认状态
        canvas.restoreToCount(saved);
    }

    public VideoFrameMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        computeWidth();
    }

    private int dpToPx(float dpValue) {
        return DisplayUtil.getInstance().dip2px(dpValue);
    }

    private void computeWidth() {
        width = getViewWidth() - horizontalPadding * 2;
    }

    private int getViewWidth() {
        return DisplayUtil.getInstance().getScreenWidth() - dpToPx(15 * 2);
    }

    private static class MaskEntry {
        public boolean visible = true;
        public int start;
        public int end;
        public int kind;
        public int xferMode;
        public Bitmap bitmap;
        public Paint paint;

        MaskEntry(Paint paint) {
            this.paint = paint;
        }
    }
}
