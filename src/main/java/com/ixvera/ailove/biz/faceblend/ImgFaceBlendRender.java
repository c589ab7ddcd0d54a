package com.ixvera.ailove.biz.faceblend;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the face blend screen. Each frame it draws the face found in the source photo (the box
 * of the detected face points) into the face box of the material picture (the box of its landmarks)
 * and hands the RGBA pixels of the result to the callback. The blend and effect files
 * name the material's blend package; without one no blend runs.
 */
public class ImgFaceBlendRender implements GLSurfaceView.Renderer {

    public interface IFaceBlendCallback {
        void onBlendResult(ByteBuffer buffer, int width, int height);
    }

    private String effectFile;
    private String blendFile;
    private IFaceBlendCallback blendCallback;
    private Bitmap sourceBitmap;
    private Bitmap blendBitmap;
    private float[] faceTextureCoords;
    private float[] facePoints;

    public void setEffectFile(String effectFile) {
        this.effectFile = effectFile;
    }

    public void setBlendFile(String blendFile) {
        this.blendFile = blendFile;
    }

    public boolean hasBlendFile() {
        return !TextUtils.isEmpty(blendFile);
    }

    public void setBlendCallback(IFaceBlendCallback blendCallback) {
        this.blendCallback = blendCallback;
    }

    public synchronized void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /** The face points found in the source photo, x and y as fractions of its size, one after the other. */
    public synchronized void setFaceTextureCoords(float[] faceTextureCoords) {
        this.faceTextureCoords = faceTextureCoords;
    }

    public synchronized void setBlendBitmap(Bitmap blendBitmap) {
        this.blendBitmap = blendBitmap;
    }

    /** The face points of the material picture, x and y as fractions of its size. */
    public synchronized void setFacePoints(float[] facePoints) {
        this.facePoints = facePoints;
    }

    public synchronized void release() {
        sourceBitmap = null;
        blendBitmap = null;
        faceTextureCoords = null;
        facePoints = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap result;
        IFaceBlendCallback callback;
        synchronized (this) {
            if (sourceBitmap == null || blendBitmap == null || faceTextureCoords == null || facePoints == null
                    || blendCallback == null) {
                return;
            }
            result = blend();
            callback = blendCallback;
            // One result per set of inputs; the next blend sets them again.
            facePoints = null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(result.getByteCount());
        result.copyPixelsToBuffer(buffer);
        buffer.rewind();
        callback.onBlendResult(buffer, result.getWidth(), result.getHeight());
    }

    private Bitmap blend() {
        Bitmap result = blendBitmap.copy(Bitmap.Config.ARGB_8888, true);
        RectF face = bounds(faceTextureCoords, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        RectF markFace = bounds(facePoints, blendBitmap.getWidth(), blendBitmap.getHeight());
        if (face.isEmpty() || markFace.isEmpty()) {
            return result;
        }
        // The face of the photo is drawn into the face box of the material picture.
        Rect src = new Rect();
        face.roundOut(src);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        new Canvas(result).drawBitmap(sourceBitmap, src, markFace, paint);
        return result;
    }

    private static RectF bounds(float[] points, float scaleX, float scaleY) {
        RectF rect = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i] * scaleX;
            float y = points[i + 1] * scaleY;
            rect.set(Math.min(rect.left, x), Math.min(rect.top, y), Math.max(rect.right, x), Math.max(rect.bottom, y));
        }
        return rect.left > rect.right ? new RectF() : rect;
    }
}
