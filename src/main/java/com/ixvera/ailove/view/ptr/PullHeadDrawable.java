/*
 * Draws a head image that grows and rises as the list is pulled. Progress picks one of five head
 * bitmaps and a scale, offsetY moves the head vertically, and from a progress of 1.2 an up-arrow
 * is added. Every bitmap is decoded and scaled once, in the constructor. Nothing animates by
 * itself: start does nothing, isRunning is always false, and stop only zeroes progress.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;

public class PullHeadDrawable extends Drawable implements Animatable {

    private Context context;
    private Matrix matrix;
    private Bitmap headFrame1, headFrame2, headFrame3, headFrame4, headFrame5, upArrowBitmap;
    private float progress = 0;
    /**
     * headSize is 125 dp in pixels and is both sides of each head bitmap. screenWidth is read once
     * and centers the drawing horizontally.
     */
    private int headSize, screenWidth;
    private int offsetY;

    public PullHeadDrawable(Context context, View view) {
        this.context = context;
        matrix = new Matrix();
        headSize = DensityUtil3.dpToPx(125f);
        loadBitmaps();
        initScreenWidth();
    }

    private void loadBitmaps() {
        headFrame1 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_one);
        headFrame1 = Bitmap.createScaledBitmap(headFrame1, headSize,  headSize, true);
        headFrame2 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_two);
        headFrame2 = Bitmap.createScaledBitmap(headFrame2, headSize,  headSize, true);
        headFrame3 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_three);
        headFrame3 = Bitmap.createScaledBitmap(headFrame3, headSize,  headSize, true);
        headFrame4 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_four);
        headFrame4 = Bitmap.createScaledBitmap(headFrame4, headSize,  headSize, true);
        headFrame5 = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_five);
        headFrame5 = Bitmap.createScaledBitmap(headFrame5, headSize,  headSize, true);
        upArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bi_pull_down_up);
        upArrowBitmap = Bitmap.createScaledBitmap(upArrowBitmap, DensityUtil3.dpToPx(70f), DensityUtil3.dpToPx(26f),  true);
    }

    private void drawHead(Canvas canvas) {
        matrix.reset();
        // Scale grows linearly from 0.45 at progress 0.55. For example, progress 1.0 gives 0.45 +
        // 0.45 / 1.7 ≈ 0.71. The next line caps it at 1, which is reached near progress 1.485,
        // before the 1.7 branch takes over.
        float scale = progress > 1.7f ? 1 : (progress < 0.55f ? (float) 0.45 : 0.45f + (progress - 0.55f) / 1.7f) ;
        scale = scale > 1 ? 1 : scale;
        matrix.postScale(scale, scale, headSize / 2, 0 );
        // Stays zero until offsetY exceeds the scaled head height. After that it cancels draw's
        // canvas shift, so the scaled head's bottom stays at headSize minus 15 dp instead of
        // rising further.
        float offset =  (offsetY  + (1 - scale) * headSize > headSize ? offsetY  + (1 - scale) * headSize - headSize : 0 );
        matrix.postTranslate(screenWidth / 2 - headSize / 2, offset);
        canvas.drawBitmap(selectFrame(), matrix, null);
        if(progress >= 1.2){
            matrix.reset();
            // The arrow's y cancels offsetY from the canvas shift, so it always sits at headSize /
            // 2 minus 15 dp. Horizontally it sits right of the screen center by half a head less
            // 20 dp.
            matrix.postTranslate(screenWidth / 2 + headSize /2 - DensityUtil3.dpToPx(20f), offsetY - headSize / 2);
            canvas.drawBitmap(upArrowBitmap, matrix, null);
        }
    }

    private Bitmap selectFrame() {
        Bitmap frame;
        // For example, 0.7 picks frame 2 and 1.1 picks frame 4. At 1.2 or more the fifth frame is
        // used, the same cut-off that shows the arrow.
        if (progress >= 1.2) {
            frame = headFrame5;
        } else if(progress > 1.0){
            frame = headFrame4;
        }else if(progress > 0.8){
            frame = headFrame3;
        }else if(progress > 0.6){
            frame = headFrame2;
        } else {
            frame = headFrame1;
        }
        return frame;
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Shifting by headSize minus offsetY minus 15 dp starts the head near the bottom of the
        // view and moves it up as the pull offset grows.
        canvas.translate(0,  headSize - offsetY - DensityUtil3.dpToPx(15f));
        drawHead(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setProgress(float progress) {
        // Unlike setOffsetY, this does not invalidate.
        this.progress = progress;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        resetProgress();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    private Context getContext() {
        return context;
    }

    private void initScreenWidth() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeadSize() {
        return headSize;
    }

    public void resetProgress(){
        progress = 0;
    }
}
