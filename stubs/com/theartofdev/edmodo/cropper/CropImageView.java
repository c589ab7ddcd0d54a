// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper): CropImageView. It loads
// and shows an image, keeps a crop rectangle in image pixels (the whole image, or the largest
// centred one of the set aspect ratio, unless one is set) that a drag moves, and returns the
// cropped bitmap of that rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropImageView extends FrameLayout {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private Rect cropRect;
    private int aspectX;
    private int aspectY;
    private boolean showProgressBar = true;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Decodes the image off the main thread, then shows it. */
    public void setImageUriAsync(final Uri uri) {
        progressBar.setVisibility(showProgressBar ? VISIBLE : GONE);
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap decoded = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                decoded = android.graphics.BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // no image: getCroppedImage() returns null
            }
            final Bitmap result = decoded;
            main.post(() -> {
                progressBar.setVisibility(GONE);
                setImageBitmap(result);
            });
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null && (cropRect == null || !new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(cropRect))) {
            cropRect = defaultRect();
        }
        invalidate();
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    /** Fixes the crop window to this ratio. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        if (bitmap != null) {
            cropRect = defaultRect();
            invalidate();
        }
    }

    /** The crop window in image pixels; one set before the image is loaded applies to it. */
    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
        if (bitmap != null && cropRect == null) {
            cropRect = defaultRect();
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null || cropRect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** The cropped image, scaled down to fit inside the requested size. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
        if (scale >= 1f) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    private Rect defaultRect() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        return new Rect((w - cw) / 2, (h - ch) / 2, (w - cw) / 2 + cw, (h - ch) / 2 + ch);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float[] delta = {event.getX() - lastX, event.getY() - lastY};
            Matrix inverse = new Matrix();
            imageView.getImageMatrix().invert(inverse);
            inverse.mapVectors(delta);
            int dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, Math.round(delta[0])));
            int dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, Math.round(delta[1])));
            cropRect.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap != null && cropRect != null) {
            RectF frame = new RectF(cropRect);
            imageView.getImageMatrix().mapRect(frame);
            frame.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
