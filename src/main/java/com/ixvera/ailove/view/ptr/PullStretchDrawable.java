/*
 * Draws a figure's body frame, a pants image and a caption that follow the pull progress. draw
 * shifts the canvas by bodyHeight minus the scroll offset, then draws body, pants and text in that
 * order. The order matters because the text position reads bodyY and pantsY, which the two earlier
 * steps compute. Progress selects among eleven body frames, and frames 9 and 10 alternate once it
 * passes 1. The bitmaps are static and shared by all instances. setOffset redraws, but setProgress
 * does not.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.BitmapUtils;

public class PullStretchDrawable extends Drawable implements Animatable {


    private static Bitmap frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7, frame8, frame9, frame10;
    private static Bitmap pantsBitmap;

    /**
     * All twelve bitmaps, pants included, are scaled to 41 by 50 dp. Field initializers run before
     * the constructor body, so these sizes are set when loadFrames runs.
     */
    private final int frameWidth = DensityUtil3.dpToPx(41f), frameHeight = DensityUtil3.dpToPx(50f);
    private final int textGap = DensityUtil3.dpToPx(10f),
            bodyTopOffset = DensityUtil3.dpToPx(20f);
    /**
     * Above this progress the pants are drawn, the caption moves below them and its wording
     * changes. It matches the cut-off for frame 7.
     */
    private final float pantsThreshold = 0.82f;
    private final Paint textPaint;
    private final Rect textBounds;

    private int bodyHeight, pantsOffset, pantsYMax;
    private int screenWidth;
    private int scrollOffset;
    float scale = 0.8f;

    private Context context;
    private View view;
    private Matrix matrix;
    private int pantsY;
    private int bodyY;
    private Bitmap currentFrame;

    private float progress = 0;

    public PullStretchDrawable(Context context, View view) {
        this.pantsOffset = DensityUtil3.dpToPx(58f);
        this.textPaint = new Paint();
        this.context = context;
        this.view = view;
        this.matrix = new Matrix();
        this.textBounds = new Rect();
        initPaint();
        initSizes();
        loadFrames();
    }

    private void loadFrames() {
        frame0 = loadFrame(frame0, frameWidth, frameHeight, R.drawable.bi_pull_down_0);
        frame1 = loadFrame(frame1, frameWidth, frameHeight, R.drawable.bi_pull_down_1);
        frame2 = loadFrame(frame2, frameWidth, frameHeight, R.drawable.bi_pull_down_2);
        frame3 = loadFrame(frame3, frameWidth, frameHeight, R.drawable.bi_pull_down_3);
        frame4 = loadFrame(frame4, frameWidth, frameHeight, R.drawable.bi_pull_down_4);
        frame5 = loadFrame(frame5, frameWidth, frameHeight, R.drawable.bi_pull_down_5);
        frame6 = loadFrame(frame6, frameWidth, frameHeight, R.drawable.bi_pull_down_6);
        frame7 = loadFrame(frame7, frameWidth, frameHeight, R.drawable.bi_pull_down_7);
        frame8 = loadFrame(frame8, frameWidth, frameHeight, R.drawable.bi_pull_down_8);
        frame9 = loadFrame(frame9, frameWidth, frameHeight, R.drawable.bi_pull_down_9);
        frame10 = loadFrame(frame10, frameWidth, frameHeight, R.drawable.bi_pull_down_10);
        pantsBitmap = loadFrame(pantsBitmap, frameWidth, frameHeight, R.drawable.bi_pull_down_pants);
    }

    private void drawPants(Canvas canvas) {
        if (progress > pantsThreshold) {
            matrix.reset();
            // Example: at progress 0.9 with bodyHeight 110 dp, this gives 0.9 × 110 × 0.8 − 58 ≈
            // 21 dp. At progress 1.2 it would be about 48 dp, which is capped at pantsYMax (44
            // dp); the cap is reached near progress 1.16.
            int offset = (int) (progress * bodyHeight * scale - pantsOffset);
            pantsY = offset > pantsYMax ? pantsYMax : offset;
            matrix.postTranslate((screenWidth - frameWidth) / 2, pantsY);
            canvas.drawBitmap(pantsBitmap, matrix, null);
        }
    }

    private void drawBody(Canvas canvas) {
        matrix.reset();
        // Body y is (progress − 1) × frameHeight + 20 dp, capped at 20 dp. For example, progress
        // 0.5 gives −5 dp, and from progress 1 onward the body stays at 20 dp.
        int offset = (int) ((progress - 1) * frameHeight + bodyTopOffset);
        bodyY = offset <= bodyTopOffset ? offset : bodyTopOffset;
        matrix.postTranslate((screenWidth - frameWidth) / 2, bodyY);
        canvas.drawBitmap(selectFrame(), matrix, null);
    }

    private void drawText(Canvas canvas) {
        matrix.reset();
        // The baseline sits 10 dp below the pants when they are shown, otherwise below the body.
        // pantsY is current only if drawPants drew in this pass, and the same threshold test
        // ensures that.
        int offset = (progress > pantsThreshold ? pantsY : bodyY) + frameHeight + textGap;
        String text = getText();
        // 居中显示
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.drawText(text, (screenWidth - textBounds.width()) / 2, offset, textPaint);
    }

    private void initSizes() {
        bodyHeight = DensityUtil3.dpToPx(110f);
        // 110 dp / 2.5 gives a pants limit of 44 dp.
        pantsYMax = (int) (bodyHeight / 2.5);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        scrollOffset = 0;
    }

    private void initPaint() {
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(DensityUtil3.dpToPx(10f));
    }

    private Bitmap loadFrame(Bitmap bitmap, int width, int height, int resource) {
        // Returns the static bitmap if it is already loaded, so each resource is decoded once.
        if (bitmap != null) return bitmap;
        return BitmapUtils.createScaledBitmapFromResource(width, height, resource);
    }

    private Bitmap selectFrame() {
        Bitmap frame;
        // Above full progress the body blinks. Below it, thresholds step from frame 0 (progress
        // 0.5 or less) up to frame 9 (above 0.96). currentFrame records the choice for the blink
        // logic.
        if (progress > 1) {
            frame = nextBlinkFrame();
        } else if (progress > 0.96) {
            frame = frame9;
        } else if (progress > 0.89) {
            frame = frame8;
        } else if (progress > 0.82) {
            frame = frame7;
        } else if (progress > 0.75) {
            frame = frame6;
        } else if (progress > 0.70) {
            frame = frame5;
        } else if (progress > 0.65) {
            frame = frame4;
        } else if (progress > 0.60) {
            frame = frame3;
        } else if (progress > 0.55) {
            frame = frame2;
        } else if (progress > 0.50) {
            frame = frame1;
        } else {
            frame = frame0;
        }
        currentFrame = frame;
        return frame;
    }

    private Bitmap nextBlinkFrame() {
        // Toggles between frames 9 and 10 whenever the hundredths of progress past 1 are a
        // multiple of 3. For example, 1.75 gives 75 and toggles, while 1.5 gives 50 and keeps the
        // frame. The toggle repeats on every draw at such a value, and any other previous frame is
        // returned unchanged.
        if (progress > 1 && ((int) ((progress - 1.0f) * 100)) % 3 == 0 && currentFrame != null) {
            if (currentFrame == frame10) {
                currentFrame = frame9;
            } else if (currentFrame == frame9) {
                currentFrame = frame10;
            }
        }
        // Starts from frame 10 only if no frame has been selected yet.
        if (currentFrame == null) {
            currentFrame = frame10;
        }
        return currentFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.translate(0, bodyHeight - scrollOffset);
        drawBody(canvas);
        drawPants(canvas);
        drawText(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setOffset(int offset) {
        scrollOffset = offset;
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
        // Clears any animation on the host view and zeroes progress, without requesting a redraw.
        view.clearAnimation();
        resetProgress();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public int getBodyHeight() {
        // The same 110 dp value that draw uses as its base canvas shift.
        return bodyHeight;
    }

    public void resetProgress() {
        setProgress(0);
    }

    private Context getContext() {
        return context;
    }

    private String getText() {
        // Caption is chosen by progress: one text above 0.82, another above 0.65, and a third
        // otherwise.
        if (progress > pantsThreshold) {
            return "抓流氓啊~";
        } else if (progress > 0.65) {
            return "再拉就脱给你看";
        }
        return "别拉了，裤子要掉了";
    }
}
