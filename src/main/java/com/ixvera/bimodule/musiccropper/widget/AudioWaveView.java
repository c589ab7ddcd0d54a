/*
 * Draws a decorative waveform into an offscreen bitmap, made of random-height vertical bars
 * centred on the view's middle line, and onDraw copies that bitmap to the screen. The bitmap is
 * rebuilt when the size changes and when the bar width or colour changes, so each of those calls
 * produces a fresh random pattern. The bars are not derived from any audio data.
 */
package com.ixvera.bimodule.musiccropper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.Random;

public class AudioWaveView extends View {
    Bitmap waveBitmap;
    Paint paint;
    @ColorInt
    int waveColor;

    int lineWidth;

    public AudioWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AudioWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        // The bar width in pixels is the screen density truncated to int, but at least 1.
        lineWidth = Math.max(1, (int)getResources().getDisplayMetrics().density);

        waveColor = 0XFFFDF6CC;


    }

    private void renderWave() {
        final int height = getHeight();
        final int width = getWidth();

        // Before layout the width and height are zero, so rendering waits for onSizeChanged.
        if(width<=0||height<=0) {
            return;
        }

        // The bitmap is reused, cleared to transparent, when its size matches; otherwise it is
        // recreated at the new size.
        if(null==waveBitmap||waveBitmap.getWidth()!=width||waveBitmap.getHeight()!=height) {
            waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } else {
            waveBitmap.eraseColor(0);
        }

        int mid = height/2;

        Canvas waveCanvas = new Canvas(waveBitmap);
        Paint wavePaint = new Paint();
        wavePaint.setColor(waveColor);


        // 渲染波形
        Random random = new Random(SystemClock.currentThreadTimeMillis());
        // Seeded from the thread's CPU time in milliseconds, so successive renders usually give
        // different heights.
        for(int i=0;i<width;i+=lineWidth) {
            // nextInt(height) lies in [0, height) and is halved, so a bar spans at most the full
            // height around mid. For example, height 100 and a draw of 73 give hei 36, a bar from
            // 14 to 86.
            int hei = random.nextInt(height)/2;

            // Bars are lineWidth wide and sit edge to edge; the last bar may extend past the right
            // edge and be clipped.
            waveCanvas.drawRect(i,mid-hei,i+lineWidth,mid+hei,wavePaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is normally already built by onSizeChanged; this covers a draw that happens
        // before that.
        if(null==waveBitmap) {
            renderWave();
        }
        canvas.drawBitmap(waveBitmap, 0, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderWave();
        invalidate();
    }

    /**
     * lineWidth must be positive, because a zero step would keep the drawing loop from ever
     * advancing.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        renderWave();
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        renderWave();
        invalidate();
    }
}
