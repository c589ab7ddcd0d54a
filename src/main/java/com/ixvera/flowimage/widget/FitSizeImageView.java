/*
 * Image view that decodes resources and content or file URIs at a reduced sample size before
 * display, so large pictures are not loaded at full resolution. Each decode makes two passes with
 * the same BitmapFactory.Options. A bounds-only pass fills the source size, and a loop picks the
 * smallest integer scale that brings both sides within 1.4 times the target. A full pass then
 * decodes at that sample size in RGB_565. Both setters bound the result by the screen's pixel
 * size, while bitmaps or drawables set directly pass through unchanged.
 */
package com.ixvera.flowimage.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

public class FitSizeImageView extends AppCompatImageView {
    public FitSizeImageView(Context context) {
        super(context);
    }

    /**
     * Fills only outWidth and outHeight for content and file URIs; the stream is closed here, so
     * decodeStream must open a fresh one. Other schemes, android.resource included, only log and
     * leave the bounds unread.
     */
    private void decodeBounds(Uri uri, BitmapFactory.Options options) {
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
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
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
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }
    }

    /**
     * Returns null for a null URI, an unsupported scheme, or a failed open or decode; that null
     * reaches setImageURI as a null bitmap.
     */
    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) {
        if (uri == null) {
            return null;
        }

        Bitmap bitmap = null;

        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = getContext().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("FitSizeImageView", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("FitSizeImageView", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        } else {
            Log.w("FitSizeImageView", "Unable to close content: " + uri);
        }

        return bitmap;
    }

    public Bitmap decodeResourceScaled(@DrawableRes int id, int viewWidth, int viewHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);

        // For non-negative targets the 1.4 test implies the plain one, so scale grows while either
        // side divided by it still exceeds 1.4 times the target. Example: a 4000 by 3000 image for
        // 1080 by 1920 needs width under 1512 and height under 2688. Scale 2 gives 2000 by 1500,
        // still too wide, and scale 3 gives 1333 by 1000 and stops. With a target of zero the loop
        // ends only once integer division gives zero, e.g. width 100 ends at scale 101.
        int scale = 1;
        for (int i=0; i<Integer.MAX_VALUE; i++) {
            if ((options.outWidth / scale > viewWidth
                    && options.outWidth / scale > viewWidth * 1.4) ||(
                    options.outHeight / scale > viewHeight
                    && options.outHeight / scale > viewHeight * 1.4)) {
                scale++;
            } else {
                break;
            }
        }


        // The decoder may round a sample size that is not a power of two down to one, so scale 3
        // can decode at half size; RGB_565 uses two bytes per pixel and keeps no alpha.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        // Catching Throwable also turns an OutOfMemoryError during the full decode into a null
        // result.
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), id, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap decodeUriScaled(Uri uri, int viewWidth, int viewHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBounds(uri, options);

        // When decodeBounds reads nothing the sizes stay at or below zero, so for positive targets
        // the loop stops at scale 1.
        int scale = 1;
        for (int i=0; i<Integer.MAX_VALUE; i++) {
            if ((options.outWidth / scale > viewWidth
                    && options.outWidth / scale > viewWidth * 1.4) ||(
                    options.outHeight / scale > viewHeight
                            && options.outHeight / scale > viewHeight * 1.4)) {
                scale++;
            } else {
                break;
            }
        }


        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = decodeStream(uri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Scales to the full screen size in pixels, not the view size; a resource that does not
        // decode to a bitmap is handed to the base view.
        Bitmap bitmap = decodeResourceScaled(resId, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        if (bitmap == null) {
            super.setImageResource(resId);
        } else {
            super.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageBitmap(decodeUriScaled(uri, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels));
    }

    public FitSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
