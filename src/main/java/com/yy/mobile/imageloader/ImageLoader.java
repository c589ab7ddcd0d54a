package com.yy.mobile.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A memory cache of decoded images, keyed by url or id, and a synchronous image download.
 */
public class ImageLoader {

    /** Turns on the debug logging of the image pools. */
    public static boolean sDebugSwitch = false;

    private static final LruCache<String, BitmapDrawable> sCache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    Bitmap bitmap = value.getBitmap();
                    return bitmap == null ? 1 : bitmap.getAllocationByteCount();
                }
            };

    public interface BitmapLoadListener {
        void onResourceReady(Bitmap bitmap);

        void onLoadFailed(Exception e);
    }

    public static void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            sCache.put(key, drawable);
        }
    }

    public static BitmapDrawable getBitmapFromCache(String key) {
        return key == null ? null : sCache.get(key);
    }

    /** Downloads the image at url into the file; throws when the server does not answer with it. */
    public static void savePhotoSync(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_IMAGE)
                .newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("image download failed: " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
    }
}
