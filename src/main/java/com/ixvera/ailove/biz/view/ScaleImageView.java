/*
 * An image view that fits its drawable inside the view, then lets the user drag it with one finger
 * and pinch-zoom with two, all through the image matrix. fitToView builds a fitted transform from
 * the view size and the drawable's intrinsic size and keeps a copy in displayMatrix so
 * restoreDisplayMatrix can return to it. During a gesture baseMatrix holds the current transform
 * and savedMatrix the transform at the gesture's start; each move rebuilds baseMatrix from
 * savedMatrix plus the new offset or scale. Resource and URI images are decoded downsampled toward
 * the screen size in RGB_565 before they are shown.
 */
package com.ixvera.ailove.biz.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dralavo.commonutil.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class ScaleImageView extends ImageView {

    /**
     * Enable is idle, Translate is a one-finger drag, Zoom is a pinch, and Disable makes the view
     * ignore touches.
     */
    private enum Mode {
        Enable, Translate, Zoom,Disable
    }
    private int viewWidth,viewHeight;
    Matrix baseMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix displayMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;

    private Mode mode = Mode.Enable;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Needs at least two pointers in the event.
     */
    private static float getDistance(MotionEvent event) {
        float valuex = event.getX(0) - event.getX(1);
        float valuey = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(valuex * valuex + valuey * valuey);
    }

    /**
     * Example: a 1080x1920 view and a 540x540 drawable give dwRatio 2 and dhRatio about 3.56, so
     * ratio is 2, dw is 0 and dh is 960 - 540 = 420, centring a 1080x1080 image vertically. Before
     * layout the view size is zero, so onSizeChanged fits again once the size is known.
     */
    private void fitToView(){
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        final int ivWidth = drawable.getIntrinsicWidth();
        final int ivHeight = drawable.getIntrinsicHeight();

        final float dwRatio = (float) viewWidth / ivWidth;
        final float dhRatio = (float) viewHeight / ivHeight;
        final float ratio = Math.min(dwRatio, dhRatio);

        final float dw  = dwRatio == ratio ? 0 : (viewWidth / 2 - (ivWidth * ratio / 2));
        final float dh = dhRatio == ratio ? 0 : (viewHeight / 2 - (ivHeight * ratio / 2));

        // The scale is applied first, so the translation is in view pixels of the already scaled
        // image.
        baseMatrix.setScale(ratio, ratio);
        baseMatrix.postTranslate(dw,dh);
        displayMatrix.set(baseMatrix);

        setImageMatrix(baseMatrix);
        invalidate();
    }

    private void initView() {
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
    }

    /**
     * Only content and file URIs are opened; other schemes just log, leaving the option sizes
     * unset, so the sampling loop in decodeSampledUri stops at 1 for a positive requested size.
     */
    private void decodeBoundsFromUri(Uri uri, BitmapFactory.Options options){
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Returns null when the URI is null, the scheme is not content or file, or opening or decoding
     * fails.
     */
    private Bitmap decodeBitmapFromUri(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null ;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("ImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("ImageView", "Unable to close content: " + uri);
        } else {
            Log.w("ImageView", "Unable to close content: " + uri);
        }
        return bitmap;
    }

    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * The first pass decodes only bounds; the loop then raises inSampleSize by 1 while either
     * sampled side is still over 1.4 times the request. Example: width 4000 and reqWidth 1080 give
     * 4000 and 2000 over 1512, then 1333, so the size stays 3 if the height also fits.
     */
    public Bitmap decodeSampledResource(int id, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        {
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                if ((options.outWidth / inSampleSize > reqWidth && options.outWidth / inSampleSize > reqWidth * 1.4)
                        || (options.outHeight / inSampleSize > reqHeight && options.outHeight / inSampleSize > reqHeight * 1.4))
                    inSampleSize++;
                else
                    break;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 uses half the memory of ARGB_8888 per pixel but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        // Any Throwable, including running out of memory, is printed and the method returns null.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), id, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    /**
     * Same sampling as decodeSampledResource, but the URI is opened twice: once for bounds, once
     * for pixels.
     */
    public Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBoundsFromUri(uri,options);
        {
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                if ((options.outWidth / inSampleSize > reqWidth && options.outWidth / inSampleSize > reqWidth * 1.4)
                        || (options.outHeight / inSampleSize > reqHeight && options.outHeight / inSampleSize > reqHeight * 1.4))
                    inSampleSize++;
                else
                    break;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmapFromUri(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    /**
     * Puts the fitted transform back; the next ACTION_DOWN reloads baseMatrix from the shown image
     * matrix anyway.
     */
    public void restoreDisplayMatrix(){
        baseMatrix.set(displayMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * Maps view coordinates back to drawable coordinates; if baseMatrix cannot be inverted, the
     * new Matrix keeps its identity value.
     */
    public Matrix getInvertMatrix(){
        Matrix invertMatrix = new Matrix();
        baseMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change refits the image, which discards any drag or zoom.
        viewWidth = w;
        viewHeight = h;
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mode == Mode.Disable) {
            // Returning false lets the touches go to other handlers instead of this view.
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = Mode.Translate;
                // The drag starts from the transform actually on screen, so it continues from a
                // previous gesture, a refit or a restore.
                baseMatrix.set(getImageMatrix());
                savedMatrix.set(baseMatrix);
                startPoint.set(event.getX(), event.getY());
                LogUtil.log("MotionEvent.ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.log("MotionEvent.ACTION_UP");
                mode = Mode.Enable;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogUtil.log("MotionEvent.ACTION_POINTER_UP");
                // Dropping from two fingers to one goes back to dragging from the remaining
                // pointer, and savedMatrix keeps the zoomed transform so the image does not jump.
                mode = Mode.Translate;
                savedMatrix.set(baseMatrix);
                if (event.getActionIndex() == 0) {
                    startPoint.set(event.getX(1), event.getY(1));
                }else{
                    startPoint.set(event.getX(0), event.getY(0));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getDistance(event);
                // Zoom starts only when the fingers are more than 10 pixels apart, because a tiny
                // starting distance would turn small moves into huge scale ratios; otherwise the
                // mode stays as it was.
                if (oldDistance > 10f) {
                    mode = Mode.Zoom;
                    savedMatrix.set(baseMatrix);
                    setMidPoint(midPoint, event);
                    LogUtil.log("MotionEvent.ACTION_POINTER_DOWN");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("MotionEvent.ACTION_MOVE");
                if (mode == Mode.Translate) {
                    // The offset is measured from startPoint to the first pointer's current
                    // position.
                    final float dx = event.getX() - startPoint.x;
                    final float dy = event.getY() - startPoint.y;
                    baseMatrix.set(savedMatrix);
                    baseMatrix.postTranslate(dx, dy);
                } else if (mode == Mode.Zoom) {
                    // The midpoint goes into a new PointF, so the pivot used below stays the
                    // midPoint taken at ACTION_POINTER_DOWN.
                    setMidPoint(new PointF(),event);
                    baseMatrix.set(savedMatrix);
                    float newDistance = getDistance(event);
                    if (newDistance > 10f) {
                        // Example: a start distance of 200 and a current distance of 300 scale the
                        // saved transform by 1.5 around the midpoint, so scaling is not compounded
                        // across moves.
                        float scale = newDistance / oldDistance;
                        baseMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                setImageMatrix(baseMatrix);
                break;
        }
        // Returning true consumes the whole gesture so later move and up events arrive.
        return true;
    }

    public void setEnableScale(boolean enable){
        if (enable) {
            // Enabling also clears any gesture mode that was in progress.
            mode = Mode.Enable;
        }else{
            mode = Mode.Disable;
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The sampled bitmap becomes the drawable, so fitToView works with the sampled size, not
        // the resource's full size.
        super.setImageBitmap(decodeSampledResource(resId,getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels));
        fitToView();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageBitmap(decodeSampledUri(uri,getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels));
        fitToView();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Unlike the resource and URI setters, this does not refit, so the matrix changes only on
        // the next size change.
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public interface SaveBitmapCallback{
        void onCallback(String path);
    }
}
