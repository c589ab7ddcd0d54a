/*
 * Image cell for a moment's nine-picture grid that can dim itself and write a "+N" count over its
 * image. The three setters hold the state onDraw checks: the overlay appears only when the moment
 * type is 4 and the cell's grid index is 8, and N comes from setPicSum.
 */
package com.ixvera.ailove.xfixed.discovery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ixvera.ailove.view.VideoCoverDraweeView;

public class MomentNinePicCoverDraweeView extends VideoCoverDraweeView {
    private int momentType;
    private int picSum;
    private int posInGrid;

    public MomentNinePicCoverDraweeView(Context context) {
        super(context);
    }

    public MomentNinePicCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentNinePicCoverDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public void setPicSum(int picSum) {
        this.picSum = picSum;
    }

    public void setPosInGrid(int posInGrid) {
        this.posInGrid = posInGrid;
    }


    /**
     * Covers the whole canvas with black at alpha 0x4D (about 30%), then centers the text by hand.
     * x is the canvas midpoint minus half the measured text width, which is why alignment stays
     * LEFT. The baseline puts the font's top-to-bottom span in the vertical middle: top -48 and
     * bottom 12 on a 300px canvas give (300 - 12 - 48) / 2 + 48 = 168.
     */
    private void drawCountOverlay(@NonNull Canvas canvas, String content) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x4D000000);

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        paint.setStrokeWidth(3);
        paint.setTextSize(52);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT); // 绘制文字居中

        Rect textBounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), textBounds);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (canvas.getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top ;

        canvas.drawText(content, canvas.getWidth() / 2 - textBounds.width() / 2, baseline, paint);
    }


    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        super.onDraw(canvas);

        // After the base drawing, type 0 stops at once. Any other type gets the overlay only at
        // grid index 8 with type 4.
        if(this.momentType == 0) {
            return ;
        }

        // super.onDraw runs a second time here, right before the overlay is painted on top.
        if(this.momentType == 4 && this.posInGrid == 8) {
            super.onDraw(canvas);

            drawCountOverlay(canvas, "+" + this.picSum);
        }
    }

}
