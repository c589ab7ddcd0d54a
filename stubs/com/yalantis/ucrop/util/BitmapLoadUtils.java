/* Stand-in for uCrop (com.yalantis:ucrop, not served): decodes an image Uri, subsampled to fit the
 * requested size, on a background thread and answers on the main thread. */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.InputStream;

public class BitmapLoadUtils {

    public static void decodeBitmapInBackground(final Context context, final Uri uri, final Uri outputUri,
                                                final int requiredWidth, final int requiredHeight,
                                                final BitmapLoadCallback loadCallback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    }
                    int sample = 1;
                    while (options.outWidth / (sample * 2) >= requiredWidth && options.outHeight / (sample * 2) >= requiredHeight) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    final Bitmap bitmap;
                    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    }
                    if (bitmap == null) {
                        throw new IllegalArgumentException("Bounds for bitmap could not be retrieved from the Uri: [" + uri + "]");
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loadCallback.onBitmapLoaded(bitmap, new ExifInfo(0, 0), uri.getPath(), outputUri == null ? null : outputUri.getPath());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            loadCallback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
