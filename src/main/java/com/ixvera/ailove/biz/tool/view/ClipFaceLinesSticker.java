/*
 * Draws a filled rectangular sticker with lines of text at its centre, placed through a
 * configuration matrix and then scaled, zoomed and rotated. draw sets up the canvas transform and
 * the background, then hands off to drawContent, which lays out the stored lines around the
 * origin.
 */
package com.ixvera.ailove.biz.tool.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;

public class ClipFaceLinesSticker extends ClipFaceSticker {
    private TextPaint textPaint;
    private List<String> lines;
    private int lineCount;
    private int lineHeight;

    protected ClipFaceLinesSticker() {
        super(null, null, 0, 0, 0, 0, 0);
    }

    @Override
    public boolean isScalable() {
        return true;
    }

    @Override
    public void draw(Canvas canvas, Matrix configMatrix) {
        canvas.save();

        // The sticker centre is pushed through configMatrix, so the whole drawing lands in the
        // caller's coordinate space and everything after this is drawn relative to that point.
        final float[] p0 = new float[]{centerX, centerY};
        configMatrix.mapPoints(p0);

        canvas.translate(p0[0], p0[1]);

        // Dividing scale by zoom means a sticker scaled 2x at zoom 2 draws at its unscaled size.
        canvas.scale(this.scale / this.zoom, this.scale / this.zoom);

        canvas.rotate(rotation);

        final int padding = (int) strokeWidth;
        final int w2 = getWidth() / 2;
        final int h2 = getHeight() / 2;

        final RectF stickerBounds;

        // 表情素材背景
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        // The background is the sticker's width and height grown by one stroke width on each side,
        // centred on the origin because the canvas now sits at the sticker centre.
        stickerBounds = new RectF(-w2 - padding, -h2 - padding, w2 + padding, h2 + padding);
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);

        // 贴纸内容
        drawContent(canvas, stickerBounds.left, stickerBounds.bottom);

        canvas.restore();
    }

    @Override
    protected void drawContent(Canvas canvas, float contentAreaWidth, float contentAreaHeight) {
        if (this.lines != null && this.lines.size() > 0) {
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);

            int tx = 0;
            // This is the first baseline, chosen so the block of lines is vertically centred. With
            // lineCount 3 and lineHeight 40 it is -(120 + 10) / 2 + 40 = -25, so the baselines
            // fall at -25, 15 and 55. The content-area arguments are not read, and x stays at 0.
            int ty = -(this.lineCount * this.lineHeight + (this.lineHeight * 3) / 12) / 2 + this.lineHeight;

            for (int i = 0; i < this.lines.size(); i++) {
                String line = this.lines.get(i);
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // Empty lines are skipped but still keep their slot, because the y offset uses the
                // list index i.
                canvas.drawText(line, tx, ty + this.lineHeight * i, this.textPaint);
            }
        }
    }


    private int textColor;
    private float textSize;
}
