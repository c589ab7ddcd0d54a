package helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * The share module's application context and the bitmap work its senders need.
 */
public class ContextHelper {
    /**
     * Longest side of a share thumb, which WeChat keeps small.
     */
    private static final int THUMB_SIZE = 150;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The Activity behind a view's context, or null when there is none.
     */
    public static Activity getActivity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Scales src down to a thumb, keeping its shape; recycles src when asked and a new bitmap was made.
     */
    public static Bitmap toThumbBitmap(Bitmap src, boolean recycleSrc) {
        if (src == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        if (recycleSrc && thumb != src) {
            src.recycle();
        }
        return thumb;
    }

    /**
     * Downloads a picture; null when it cannot be had. Call it off the main thread.
     */
    public static Bitmap loadBitmap(String url, boolean thumb, boolean recycleSrc) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return thumb ? toThumbBitmap(bitmap, recycleSrc) : bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
