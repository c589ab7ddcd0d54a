/*
 * An ImageView that shows a picture through its image matrix, lets one finger pan it, and lets two
 * fingers scale and rotate it. Images set by resource or URI are first decoded at a reduced sample
 * size chosen from the display size, as RGB_565 bitmaps. onSizeChanged stores the view size and
 * fits the image, centred, inside it. onTouchEvent keeps the gesture state in fields across
 * events: ACTION_DOWN copies the current image matrix, and each move then rebuilds the matrix from
 * a saved snapshot. captureRegion renders the view and scales one rectangle of it into a new
 * bitmap.
 */
package com.ixvera.ailove.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class BiZoomImageView extends AppCompatImageView {

    /**
     * Gesture state set by onTouchEvent: Translate while one finger drags, Zoom once two fingers
     * are more than 10 px apart, and None after the last finger lifts.
     */
    private enum Mode {
        None, Translate, Zoom, Rotate
    }

    /**
     * Working matrix, rebuilt on every move as savedMatrix plus the current offset, so small
     * errors do not pile up from move to move; savedMatrix is the snapshot taken when the current
     * gesture phase began.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Finger position where the current drag began; moves are measured from here.
     */
    PointF startPoint = new PointF();
    /**
     * Two-finger midpoint taken when the second finger touches; it stays the pivot for scaling
     * through the whole zoom.
     */
    PointF midPoint = new PointF();
    /**
     * Angle in radians and pixel spacing between the two fingers at the moment the second one
     * touched; moves compare against these.
     */
    double oldAngle = 0.0f;
    float oldDistance = 1f;
    private Mode mode = Mode.None;

    /**
     * Set only in onSizeChanged, so they stay zero until the first layout.
     */
    private int viewWidth;
    private int viewHeight;

    private GestureDetector gestureDetector = null;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };


    /**
     * atan2 takes the x difference first, so the angle is measured from the y axis: pointer 1
     * straight below pointer 0 gives 0, and straight to its right gives π/2. Needs at least two
     * pointers in the event.
     */
    private double angleBetweenPointers(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        return Math.atan2(event.getX(1) - x, event.getY(1) - y);
    }

    /**
     * Straight-line distance between the first two pointers, for example (0,0) and (30,40) give
     * 50.
     */
    private float spacingBetweenPointers(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scales uniformly by the smaller of the two view/image ratios so the whole image fits, then
     * centres it along the axis that has room left over. Example: view 1080x1920 and image
     * 2000x1000 give scw 0.54 and sch 1.92, so factor is 0.54 and dx is 0; the scaled height is
     * 540, so dy = 960 - 270 = 690.
     */
    private void fitImageToView() {

        Drawable img = getDrawable();
        if (img == null)
            return;
        int imgw = img.getIntrinsicWidth();
        int imgh = img.getIntrinsicHeight();

        float scw = viewWidth / (float) imgw;
        float sch = viewHeight / (float) imgh;
        float factor = Math.min(scw, sch);

        float dx = scw == factor ? 0f : (viewWidth / 2) - ((factor * imgw) / 2f);
        float dy = sch == factor ? 0f : (viewHeight / 2) - ((factor * imgh) / 2f);

        // This local matrix is separate from the field, but the next ACTION_DOWN reloads the field
        // from getImageMatrix, so the fit carries into the next gesture.
        Matrix matrix = new Matrix();
        matrix.setScale(factor, factor);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        invalidate();

    }

    /**
     * MATRIX scale type is needed for setImageMatrix to take effect; with other scale types
     * ImageView computes its own matrix.
     */
    private void init(AttributeSet attrs) {
        setScaleType(ImageView.ScaleType.MATRIX);
        setClickable(true);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public BiZoomImageView(Context context) {
        this(context, null);
    }

    public BiZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BiZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The image setters do not refit on their own, so callers use this after changing the image to
     * reset any pan and zoom.
     */
    public void refitImage() {
        fitImageToView();
    }

    /**
     * Returns true whatever the superclass returns; onTouchEvent calls it on ACTION_UP.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * Writes the average of the first two pointers into the given point, so callers can reuse a
     * PointF.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * The region is in view pixel coordinates and is stretched to fill tw x th, so the aspect
     * ratio changes when the two differ. With no drawing cache, the whole view is drawn into a
     * view-sized bitmap, which needs a laid-out view with positive width and height.
     */
    public Bitmap captureRegion(Rect region, int tw, int th) {
        Bitmap dstBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Bitmap cacheBitmap = getDrawingCache();

        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cacheBitmap);
            draw(canvas);
        }
        Canvas canvas = new Canvas(dstBitmap);

        canvas.drawBitmap(cacheBitmap, region, new Rect(0, 0, tw, th), new Paint());

        return dstBitmap;
    }

    /**
     * The first decode reads only the bounds. The loop then raises the scale one step at a time
     * until each dimension divided by it is at most 1.4 times the request. Example: a 4000x3000
     * image with a 1080x1920 request stops at 3, because 4000/3 = 1333 is under 1512 and 3000/3 =
     * 1000 is under 2688.
     */
    public Bitmap decodeSampledResource(int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        int scale = 1;
        int perx = 0;
        while (perx++ < Integer.MAX_VALUE) {
            if (options.outWidth / scale > reqWidth && options.outWidth / scale > reqWidth * 1.4) {
                scale++;
                continue;
            }
            if (options.outHeight / scale > reqHeight && options.outHeight / scale > reqHeight * 1.4) {
                scale++;
                continue;
            }
            break;
        }

        options.inSampleSize = scale;

        options.inJustDecodeBounds = false;
        // RGB_565 uses half the memory per pixel of ARGB_8888 but drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap result = null;
        // Catching Throwable also covers OutOfMemoryError; the method then returns null.
        try {
            result = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same sampling as decodeSampledResource, with the bounds and pixels read through a content
     * stream.
     */
    public Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBounds(uri, options);

        int scale = 1;
        int perx = 0;
        while (perx++ < Integer.MAX_VALUE) {
            if (options.outWidth / scale > reqWidth && options.outWidth / scale > reqWidth * 1.4) {
                scale++;
                continue;
            }
            if (options.outHeight / scale > reqHeight && options.outHeight / scale > reqHeight * 1.4) {
                scale++;
                continue;
            }
            break;
        }

        options.inSampleSize = scale;

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap result = null;
        try {
            result = decodeUriBitmap(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only content and file URIs are opened. Other schemes and a null URI leave the options
     * untouched, so the sampling loop ends at scale 1, and decodeUriBitmap then returns null for
     * them.
     */
    private void decodeBounds(Uri uri, BitmapFactory.Options options) {

        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();

        // Open or decode failures are logged, not thrown, and the stream is closed in finally
        // whenever it was opened.
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                try {
                    stream = getContext().getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("ImageView", "Unable to open content: " + uri, e);
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Returns null for a null URI, for schemes other than content and file, and when opening or
     * decoding fails.
     */
    private Bitmap decodeUriBitmap(Uri uri, BitmapFactory.Options options) {

        if (uri == null) {
            return null;
        }

        Bitmap bm = null;

        String scheme = uri.getScheme();

        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                try {
                    stream = getContext().getContentResolver().openInputStream(uri);
                    bm = BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Log.w("ImageView", "Unable to open content: " + uri, e);
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if ("android.resource".equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }

        return bm;
    }

    /**
     * Decodes at a sample size fitted to the display instead of letting ImageView load the
     * drawable at full size; the view ends up holding a bitmap.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        super.setImageBitmap(decodeSampledResource(resId, dm.widthPixels, dm.heightPixels));
    }

    @Override
    public void setImageURI(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        super.setImageBitmap(decodeSampledUri(uri, dm.widthPixels, dm.heightPixels));
    }

    /**
     * Refits on every size change, which discards any pan, zoom or rotation the user made.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        fitImageToView();
    }

    /**
     * Runs the matrix gestures unless the gesture detector reports the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger changed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = Mode.Translate;
                // Starting from the current image matrix picks up the fit or the result of the
                // last gesture.
                matrix.set(getImageMatrix());
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                break;
            // Under 10 px of spacing the mode stays Translate; the threshold keeps the later scale
            // ratio from dividing by a near-zero distance.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacingBetweenPointers(event);
                oldAngle = angleBetweenPointers(event);
                if (oldDistance > 10f) {
                    mode = Mode.Zoom;
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                mode = Mode.None;
                performClick();
                break;
            // getActionIndex is the finger lifting; the drag restarts from the finger that stays,
            // with savedMatrix rebased, so the image does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                mode = Mode.Translate;
                savedMatrix.set(matrix);
                if (event.getActionIndex() == 0) {
                    startPoint.set(event.getX(1), event.getY(1));
                } else {
                    startPoint.set(event.getX(0), event.getY(0));
                }
                break;
            // Translate uses getX/getY of pointer index 0.
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.Translate) {
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.set(savedMatrix);
                    matrix.postTranslate(dx, dy);
                } else if (mode == Mode.Zoom) {
                    double angle = angleBetweenPointers(event);
                    double angleAdjust = oldAngle - angle;
                    angleAdjust = angleAdjust * 180 / Math.PI;

                    PointF newMid = new PointF();
                    computeMidPoint(newMid, event);

                    matrix.set(savedMatrix);
                    matrix.postRotate((float) angleAdjust, newMid.x, newMid.y);
                    float newDistance = spacingBetweenPointers(event);
                    // Scale is the ratio of spacings, pivoted on the midpoint saved at touch-down;
                    // spacing that grows from 200 to 300 gives 1.5.
                    if (newDistance > 10.0f) {
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                // Applied on every move, whatever the mode.
                setImageMatrix(matrix);
                break;

        }

        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }
}
