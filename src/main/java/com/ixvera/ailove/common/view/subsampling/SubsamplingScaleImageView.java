package com.ixvera.ailove.common.view.subsampling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Shows a tall image from a file or a url. The image is decoded subsampled (a power of two) so
 * that its width is no more than twice the screen width; a url is loaded through SubsamplingCache.
 */
public class SubsamplingScaleImageView extends AppCompatImageView {

    /** Scale types of setMinimumScaleType. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    /** Counts setImageUrl calls so that only the latest request updates the view. */
    private int loadGeneration;

    public interface LLongImageLoadingListener {
        void loadingStart();

        void loadingComplete();

        void loadingFailed();
    }

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** With fitScreen, the image takes the view's width and its height follows. */
    public void setFitScreen(boolean fitScreen) {
        setAdjustViewBounds(fitScreen);
    }

    public void setMinimumScaleType(int scaleType) {
        setScaleType(scaleType == SCALE_TYPE_CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    /** A null path clears the image. */
    public void setImageFile(String path) {
        setImageBitmap(path == null ? null : decode(path));
    }

    /** Downloads (or reads from the cache) on a worker thread; the listener hears on the main thread. */
    public void setImageUrl(final String url, final LLongImageLoadingListener listener) {
        if (listener != null) listener.loadingStart();
        final int generation = ++loadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = SubsamplingCache.getCacheFile(url);
                if (!file.isFile()) {
                    InputStream in = SubsamplingCache.downloadStream(url);
                    if (in != null) {
                        try {
                            SubsamplingCache.cacheStream(url, in).close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                final Bitmap bitmap = file.isFile() ? decode(file.getAbsolutePath()) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) return;
                        setImageBitmap(bitmap);
                        if (listener == null) return;
                        if (bitmap != null) listener.loadingComplete();
                        else listener.loadingFailed();
                    }
                });
            }
        }, "SubsamplingImage").start();
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = 2 * getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (options.outWidth / sample > maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
