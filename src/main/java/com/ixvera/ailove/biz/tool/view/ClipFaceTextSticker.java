/*
 * Extends the sticker into a resizable text box. Its integer left, top, right and bottom edges are
 * the source for drawing, and syncBounds and translate keep bounds as a float copy of them.
 * Setting the text resets the font to 60dp, then shrinks it in 4-unit steps until the text wraps
 * into lines that fit the box, and splits the text into those lines. Resizing through the
 * bottom-right handle moves the right and bottom edges, then resyncs bounds and refits the text.
 * Body and handle hit tests use raw touch coordinates, and drawing places the box through the
 * configuration matrix origin and zoom, optionally with a numbered badge.
 */
package com.ixvera.ailove.biz.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.utils.DensityUtil3;

import java.util.ArrayList;
import java.util.List;

public class ClipFaceTextSticker extends ClipFaceSticker {
    /**
     * Rotation pivot for matrix. It starts at 0 and moves with translate; the parent's
     * centerX/centerY are not updated here.
     */
    protected float pivotX;
    protected float pivotY;
    /**
     * Box edges in integer pixels. Width and height come from these, and bounds mirrors them.
     */
    protected int left;
    protected int right;
    protected int top;
    protected int bottom;

    private TextPaint textPaint;
    private List<String> lines;

    /**
     * Layout from the last fit: lineCount rows of up to charsPerLine characters, each lineHeight
     * pixels apart (1.2 x the measured text height).
     */
    private int lineCount;
    private int charsPerLine;
    private int lineHeight;

    private String text;
    private int textColor;
    private float textSize;
    /**
     * Smallest width and height allowed when resizing: 40dp in pixels.
     */
    private final int minSize;
    /**
     * When true, adjustTextSize insets the box by 3px instead of 10dp.
     */
    private boolean fitPadding;

    public ClipFaceTextSticker(Context context, String text, int centerX, int centerY,
                               int width, int height,
                               int color) {
        super(context, context.getResources(), centerX, centerY, width, height, color);
        // Text stickers draw no confirm handle, so its corner is not hit-tested either.
        setConfirmVisible(false);

        this.pivotX = 0;
        this.pivotY = 0;
        this.lineCount = 1;
        this.charsPerLine = 1;
        this.text = null;
        this.textColor = Color.BLACK;
        this.fitPadding = false;

        this.textSize = 60 * context.getResources().getDisplayMetrics().density;

        // The halves use integer division: width 101 at centre 200 gives left 150 and right 250, a
        // width of 100.
        this.left = centerX - width / 2;
        this.top = centerY - height / 2;
        this.right = centerX + width / 2;
        this.bottom = centerY + height / 2;

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        // Centre alignment lets drawContent pass the box centre as each line's x.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.lines = new ArrayList<>();

        this.minSize = (int) (40 * context.getResources().getDisplayMetrics().density);

        // syncBounds first runs setText on the still-null text field, which clears lines, before
        // setText applies the real text.
        syncBounds();
        setText(text);
    }

    private int[] measureFontSize(int rectHeight) {
        int[] sizes = new int[2];

        Rect bounds = new Rect();
        TextPaint paint = new TextPaint();

        int testsize = 1;
        paint.setTextSize(testsize);

        paint.getTextBounds("1", 0, 1, bounds);

        int sizeHeight = bounds.height();
        int sizeSize = 1;

        // Raises the size by 1, starting at 1, until the digit 1 is at least two thirds of
        // rectHeight tall, and returns that size and height. rectHeight 90 targets 60px;
        // rectHeight 1 stops at size 1 because the integer target is 0.
        while (true) {
            if (bounds.height() >= ((rectHeight * 2) / 3)) {
                sizeHeight = bounds.height();
                sizeSize = testsize;
                break;
            }
            testsize++;
            paint.setTextSize(testsize);
            paint.getTextBounds("1", 0, 1, bounds);

            sizeHeight = bounds.height();
            sizeSize = testsize;
        }

        sizes[0] = sizeSize;
        sizes[1] = sizeHeight;

        return sizes;
    }

    private String[] splitText(String text) {
        // Fills up to lineCount slots with charsPerLine characters each, so 'abcdefg' with 3 and 3
        // gives 'abc', 'def', 'g'. Slots left after the text runs out stay null, and characters
        // beyond lineCount x charsPerLine are dropped.
        String[] results = new String[lineCount];

        String s = new String(text);
        for (int i = 0; i < lineCount; i++) {
            if (s.length() <= 0) break;

            int eachLen = charsPerLine > s.length() ? s.length() : charsPerLine;
            if (eachLen > 0) {
                String eachText = s.substring(0, eachLen);
                results[i] = eachText;
                s = s.substring(eachLen);
            }
        }

        return results;
    }

    private void fitTextWidth(String text, int w, int h) {
        boolean fit = true;
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(text, 0, text.length(), bounds);

        // Measurements take the whole string on one line; charWidth below is its average per
        // character.
        this.lineHeight = (int) (1.2f * bounds.height());
        int fontWidth = bounds.width();

        while (true) {
            if (this.textSize <= 0) {
                break;
            }

            //水平
            this.lineCount = 1;
            // setText calls the fit methods only with non-empty text, so text.length() is never
            // zero on that path.
            int charWidth = fontWidth / text.length();
            this.charsPerLine = text.length();

            // 确定每行可以赛下文字
            fit = false;
            // Tries 1, 2, 3… lines. For 'abcdef', 600px wide in a w of 250, charWidth is 100. One
            // line needs 600, two lines of 3 chars need 300, and three lines of 2 chars need 200,
            // which fits.
            while (true) {
                if (w >= fontWidth / this.lineCount
                        && this.charsPerLine * charWidth <= w) {
                    fit = true;
                    break;
                }

                this.lineCount++;

                // Reaching one character per line without fitting counts as failure for this size.
                if (this.lineCount >= text.length()) {
                    this.lineCount = text.length();
                    this.charsPerLine = 1;
                    fit = false;
                    break;
                } else {
                    // 总计需要拆分的行，保证能放下所有文字
                    this.charsPerLine = (int) Math.ceil((float) text.length() / this.lineCount);
                }
            }
            //计算不成功，size每次轮询变小
            if (!fit || h <= this.lineCount * this.lineHeight) {
                // Failure, or lines too tall for h, shrinks the font by 4 and remeasures; the next
                // round restarts at one line.
                this.textSize -= 4f;
                this.textPaint.setTextSize(this.textSize);
                this.textPaint.getTextBounds(text, 0, text.length(), bounds);

                this.lineHeight = (int) (1.2f * bounds.height());
                fontWidth = bounds.width();
            } else {
                // On success the size drops one more step after lineCount and lineHeight were
                // fixed, so the drawn text is a little smaller than the size that was checked. A
                // non-positive result becomes 10.
                this.textSize -= 4f;
                this.textSize = this.textSize > 0 ? this.textSize : 10f;
                break;
            }
        }
    }

    private void fitTextHeight(String text, int w, int h) {
        Rect bounds = new Rect();
        this.textPaint.getTextBounds(text, 0, text.length(), bounds);
        this.lineHeight = (int) (1.2f * bounds.height());
        int fontWidth = bounds.width();

        int charWidth = fontWidth / text.length();

        while (true) {
            if (this.textSize <= 0) {
                break;
            }
            // Starts from one character per line and halves the line count, rounding up, until the
            // column fits h. totalHeight stays at the one-per-line height, so dividing it by
            // charsPerLine estimates the wrapped height.
            this.lineCount = text.length();
            int totalHeight = this.lineCount * this.lineHeight;
            this.charsPerLine = 1;
            // 确定每行可以赛下文字
            boolean fit = true;
            // Example: 'abcdef' with lineHeight 50 and h 200. totalHeight 300 fails, so lineCount
            // becomes 3 with 2 characters per line, and 150 passes both checks.
            while (h < totalHeight / this.charsPerLine
                    || h < this.lineCount * this.lineHeight) {
                this.lineCount = (int) Math.ceil(this.lineCount / 2f);

                // Dropping to one line means the text cannot be stacked to fit, so this size
                // fails.
                if (this.lineCount <= 1) {
                    this.lineCount = 1;
                    this.charsPerLine = text.length();
                    fit = false;
                    break;
                } else {
                    // 总计需要拆分的行，保证能放下所有文字
                    this.charsPerLine = (int) Math.ceil((float) text.length() / this.lineCount);
                }

            }
            // A row of charsPerLine average-width characters must also be narrower than w.
            if (!fit || w <= this.charsPerLine * charWidth) {
                this.textSize -= 4f;

                this.textPaint.setTextSize(this.textSize);
                this.textPaint.getTextBounds(text, 0, text.length(), bounds);

                this.lineHeight = (int) (1.2f * bounds.height());
                fontWidth = bounds.width();
                charWidth = fontWidth / text.length();
            } else {
                // As in fitTextWidth, one more 4-unit step follows success, with 7 as the floor.
                this.textSize -= 4f;
                this.textSize = this.textSize > 0 ? this.textSize : 7f;
                break;
            }
        }
    }

    @Override
    protected void updateMatrix() {
        // Applies rotation about the pivot only, with no scale. The body and handle tests
        // overridden here do not use the matrix.
        this.matrix.reset();
        this.matrix.postRotate(-this.rotation, pivotX, pivotY);
    }

    @Override
    public void translate(float dx, float dy) {
        // Moves bounds first, then copies its edges back into the integer fields, truncating
        // toward zero. The text is not refit because the box size is unchanged.
        this.bounds.offset(dx, dy);
        pivotX += dx;
        pivotY += dy;
        this.left = (int) this.bounds.left;
        this.right = (int) this.bounds.right;
        this.top = (int) this.bounds.top;
        this.bottom = (int) this.bounds.bottom;
        updateMatrix();
    }

    public void drawWithIndex(Canvas canvas, Matrix configMatrix, int number) {
        canvas.save();

        // Only the image of the origin is taken from configMatrix, so the box is offset by it and
        // shrunk by 1/zoom. toBoundsString applies the same mapping.
        final float[] p0 = new float[]{0f, 0f};
        configMatrix.mapPoints(p0);
        canvas.translate(p0[0], p0[1]);
        canvas.scale(1f / this.zoom, 1f / this.zoom);
        int padding = (int) strokeWidth;
        int fileWidth = getWidth();
        int fileHeight = getHeight();

        final RectF stickerBounds;


        stickerBounds = new RectF(left, top, right, bottom);
        // 贴纸背景
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // The same rectangle is filled and then stroked in the border colour, with the path effect
        // cleared so the stroke is solid.
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);
        //画框
        paint.setColor(0xFFFF6464);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);


        // The badge keeps the border colour as its fill: a square whose side is one third of the
        // box height, placed left of the top-left corner.
        paint.setStyle(Paint.Style.FILL);
        int index_H = getHeight() / 3;
        RectF titleStickerBounds = new RectF(left - index_H, top - padding, left, top + index_H);
        canvas.drawRoundRect(titleStickerBounds, 0, 0, paint);

        textPaint.setColor(0xFFFFFFFF);

        int[] size = measureFontSize(index_H);
        textPaint.setTextSize(size[0]);
        // Adding half the digit height to the centre y places the baseline so the digit is
        // vertically centred, and the paint's centre alignment centres x. textPaint's colour and
        // size stay changed after this; drawContent resets both.
        canvas.drawText(number + "", titleStickerBounds.centerX(), titleStickerBounds.centerY() + size[1] / 2, textPaint);

        // 贴纸内容
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);

        canvas.restore();
    }

    public String toBoundsString(Matrix configMatrix) {
        final float[] p0 = new float[]{0f, 0f};
        configMatrix.mapPoints(p0);
        LogUtil.log(p0[1]);
        // Gives edges in the same space as draw: left 300 at zoom 2, with the origin mapped to
        // (10, 20), gives 160. The result reads left,top,right,bottom as truncated ints.
        return ((int) (this.left / this.zoom + p0[0])) +
                "," +
                ((int) (this.top / this.zoom + p0[1])) +
                "," +
                ((int) (this.right / this.zoom + p0[0])) +
                "," +
                ((int) (this.bottom / this.zoom + p0[1]));

    }

    public int adjustTextSize(String text) {
        // This inset is subtracted from both width and height before fitting.
        int index_W = fitPadding ? 3 : DensityUtil3.dpToPxWithMetrics(10f, BiApplication.getAppResources().getDisplayMetrics());

        int width = getWidth() - index_W;
        int height = getHeight() - index_W;
        //拟定 width和height是属于某一个范围值,需要把text放进去,所以要进行文字大小的判断
        if (width >= height) {
            fitTextWidth(text, width, height);
        } else {
            fitTextHeight(text, width, height);
        }
        LogUtil.log("textsize: " + this.textSize + "; sx " + this.left + "; sy " + this.top + "; ex " + this.right + "; ey " + this.bottom);
        // The return value is always 1; the fitted size is left in textSize.
        return 1;
    }


    public void setFitPadding(boolean fitPadding) {
        this.fitPadding = fitPadding;
    }

    public synchronized void setText(String text) {
        this.text = text;
        if (this.lines == null) return;

        // Each call starts again from 60dp, so the text can grow back after the box gets larger.
        if (!TextUtils.isEmpty(this.text)) {
            this.textSize = 60 * this.resources.getDisplayMetrics().density;
            this.textPaint.setTextSize(this.textSize);

            adjustTextSize(text);

            String[] strings = splitText(text);
            this.lines.clear();
            if (strings != null) {
                for (int i = 0; i < strings.length; i++) {
                    // Null or empty slots from splitText are dropped.
                    if (!TextUtils.isEmpty(strings[i])) {
                        this.lines.add(strings[i]);
                    }
                }
            }
        } else {
            // Null or empty text clears the layout, so drawContent draws nothing.
            this.lineCount = 0;
            this.lines.clear();
            this.lineHeight = 0;
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textPaint.setColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    protected void syncBounds() {
        this.bounds.left = this.left;
        this.bounds.right = this.right;
        this.bounds.top = this.top;
        this.bounds.bottom = this.bottom;

        // Rerunning setText makes every box change refit the text.
        updateMatrix();

        setText(this.text);
    }

    @Override
    public void transform(float x, float y, float dx, float dy) {
        switch (this.hitMode) {
            case HIT_BODY:
                translate(-dx, -dy);
                break;
            case HIT_BOTTOM_RIGHT_HANDLE:
                // Resizing sets the right and bottom edges to the touch point, clamped to at least
                // minSize from left and top. With left 100, minSize 120 and touch x 150, right
                // becomes 220.
                int tx = (int) x;
                int ty = (int) y;
                this.right = tx < this.left + minSize ? this.left + minSize : tx;
                this.bottom = ty < this.top + minSize ? this.top + minSize : ty;

                syncBounds();
                break;
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix configMatrix) {
        canvas.save();

        final float[] p0 = new float[]{0f, 0f};
        configMatrix.mapPoints(p0);
        canvas.translate(p0[0], p0[1]);
        // Same placement as drawWithIndex: the configMatrix origin offset, then 1/zoom.
        canvas.scale(1f / this.zoom, 1f / this.zoom);

        // 贴纸背景
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        RectF stickerBounds = new RectF(this.left, this.top, this.right, this.bottom);
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);

        // 贴纸内容
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);

        canvas.restore();
    }

    @Override
    public void drawEditing(Canvas canvas) {
        canvas.save();

        // drawEditing works in raw canvas coordinates, without configMatrix or zoom, the same
        // space the overridden hit tests use.
        final int padding = (int) strokeWidth;
        // Handles are sized from the rotate icon's intrinsic width and centred on the corners.
        final int handleRadius = this.rotateHandle.getIntrinsicWidth() / 2;
        final RectF stickerBounds;

        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        stickerBounds = new RectF(this.left, this.top, this.right, this.bottom);
        canvas.drawRoundRect(stickerBounds, 0, 0, paint);

        // 选中边框
        if (this.controlsVisible) {
            this.paint.setColor(0xFFFFC406);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(padding);
            // The dashed border appears only while controls are visible; the fill above is always
            // drawn.
            this.paint.setPathEffect(new DashPathEffect(new float[]{this.dashOn, this.dashOff}, 0));
            canvas.drawRoundRect(stickerBounds, 0, 0, paint);

            // 旋转图标
            Drawable drawable = this.rotateHandle;
            drawable.setBounds((int) (stickerBounds.right - handleRadius),
                    (int) (stickerBounds.bottom - handleRadius),
                    (int) (stickerBounds.right + handleRadius),
                    (int) (stickerBounds.bottom + handleRadius));
            drawable.draw(canvas);

            // 删除图标
            drawable = this.deleteHandle;
            drawable.setBounds((int) (stickerBounds.left - handleRadius),
                    (int) (stickerBounds.top - handleRadius),
                    (int) (stickerBounds.left + handleRadius),
                    (int) (stickerBounds.top + handleRadius));
            drawable.draw(canvas);
        }

        // 贴纸内容
        this.drawContent(canvas, (this.right + this.left) / 2, (this.bottom + this.top) / 2);

        canvas.restore();
    }


    @Override
    protected void drawContent(Canvas canvas, float contentAreaWidth, float contentAreaHeight) {
        if (this.lines != null && this.lines.size() > 0) {
            // Size and colour are set on every draw because drawWithIndex changes both for the
            // badge.
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);
            LogUtil.log(this.textSize);

            int tx = (int) contentAreaWidth;
            // The first baseline centres the block on the box centre. For centre y 300 and 2 lines
            // of height 60 it is 300 - 60 - 12 + 60 = 288, then 348; integer division makes 60 * 5
            // / 24 equal 12.
            int ty = (int) (contentAreaHeight - (this.lineCount * this.lineHeight) / 2 - this.lineHeight * 5 / 24 + this.lineHeight);

            for (int i = 0; i < this.lines.size(); i++) {
                String line = this.lines.get(i);
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                canvas.drawText(line, tx, ty + this.lineHeight * i, this.textPaint);
            }
        }
    }

    protected int getHandleSize() {
        return this.rotateHandle.getIntrinsicWidth();
    }

    @Override
    protected boolean hitTopLeftHandle(float x, float y) {
        // The zone extends handle width / 1.2 each way around the top-left corner and is tested on
        // the raw point, without matrix; a 66px icon gives 55px each way.
        float left2 = bounds.left - getHandleSize() / 1.2f;
        float top2 = bounds.top - getHandleSize() / 1.2f;
        float right2 = bounds.left + getHandleSize() / 1.2f;
        float bottom2 = bounds.top + getHandleSize() / 1.2f;

        return ((left2 < right2) && (top2 < bottom2) &&
                (x >= left2) && (x < right2) && (y >= top2) && (y < bottom2));
    }

    @Override
    public boolean hitBody(float x, float y) {
        // Truncates the point to int for RectF.contains and records HIT_BODY or HIT_NULL in
        // hitMode, which hitTest then overwrites.
        return (this.hitMode = bounds.contains((int) x, (int) y) ? HIT_BODY : HIT_NULL) != HIT_NULL;
    }

    @Override
    public boolean hitBottomRightHandle(float x, float y) {
        // Same zone size as hitTopLeftHandle, centred on the bottom-right corner.
        float left2 = bounds.right - getHandleSize() / 1.2f;
        float top2 = bounds.bottom - getHandleSize() / 1.2f;
        float right2 = bounds.right + getHandleSize() / 1.2f;
        float bottom2 = bounds.bottom + getHandleSize() / 1.2f;

        return ((left2 < right2) && (top2 < bottom2)
                && (x >= left2) && (x < right2) && (y >= top2) && (y < bottom2));
    }

    @Override
    public boolean hitOutside(float x, float y) {
        // As the exact negation of hitBody, this makes hitTest return HIT_OUTSIDE for every point
        // that misses the handles and the body, so HIT_NULL never comes back here.
        return !hitBody(x, y);
    }

    @Override
    public int getHeight() {
        // Width and height come from the integer edges, not from bounds.
        return this.bottom - this.top;
    }

    @Override
    public int getWidth() {
        return this.right - this.left;
    }

    public String getColorHex() {
        // Integer.toHexString drops leading zeros, so a colour with alpha 0 gives fewer than 8
        // digits; 0x00FF0000 gives ff0000.
        return Integer.toHexString(this.color);
    }

    public String getTextColorHex() {
        return Integer.toHexString(this.textColor);
    }
}
