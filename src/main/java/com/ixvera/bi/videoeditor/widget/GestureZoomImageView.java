package com.ixvera.bi.videoeditor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

/**
 * 可单指拖动、双指缩放的图片视图; 图片按 initRotationDegree 旋转后居中铺满
 */
public class GestureZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int initRotationDegree;
    private float lastX, lastY;

    public GestureZoomImageView(Context context) {
        this(context, null);
    }

    public GestureZoomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setInitRotationDegree(int degree) {
        this.initRotationDegree = degree;
    }

    /**
     * 旋转后按中心裁剪方式铺满视图
     */
    public void resetImageMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.reset();
        matrix.postRotate(initRotationDegree, src.centerX(), src.centerY());
        RectF rotated = new RectF();
        matrix.mapRect(rotated, src);
        float scale = Math.max(getWidth() / rotated.width(), getHeight() / rotated.height());
        matrix.postTranslate(-rotated.left, -rotated.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - rotated.width() * scale) / 2f, (getHeight() - rotated.height() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImageMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 把视图中 viewArea 区域内显示的图片画到 outWidth x outHeight 的位图
     */
    @Nullable
    public Bitmap cropBitmap(Rect viewArea, int outWidth, int outHeight) {
        Drawable d = getDrawable();
        if (d == null || outWidth <= 0 || outHeight <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(outWidth / (float) viewArea.width(), outHeight / (float) viewArea.height());
        canvas.translate(-viewArea.left, -viewArea.top);
        canvas.concat(getImageMatrix());
        d.draw(canvas);
        return out;
    }

    /**
     * 按不超过 maxWidth x maxHeight 的采样率解码图片, 失败时为 null
     */
    @Nullable
    public static Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
