/*
 * In-memory LRU cache of video thumbnail bitmaps keyed by file path. loadInto shows a cached
 * bitmap at once, or starts a ThumbLoadTask. That task builds a MINI_KIND thumbnail off the main
 * thread, caches it, and sets it on the view only if the view's tag still equals the key. Callers
 * must set the tag before calling loadInto, since onPostExecute calls equals on it.
 */
package com.ixvera.ailove.xfixed.square;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;

import com.facebook.drawee.view.SimpleDraweeView;

public class VideoThumbCache {
    private LruCache<String, Bitmap> cache;

    public VideoThumbCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Capacity is measured in bitmap bytes through sizeOf; a 256 MB heap limit gives a 32 MB
        // cache.
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public void putCache(String key, Bitmap bitmap) {
        // An existing entry is kept, so the first bitmap stored for a key wins.
        if (getCache(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public void loadInto(String key, SimpleDraweeView imageView) {
        if (getCache(key) == null) {
            new ThumbLoadTask(imageView, key).execute(key);
        } else {
            imageView.setImageBitmap(getCache(key));
        }
    }

    public Bitmap getCache(String key) {
        return cache.get(key);
    }

    class ThumbLoadTask extends AsyncTask<String, Void, Bitmap> {
        private SimpleDraweeView imageView;
        private String key;

        public ThumbLoadTask(SimpleDraweeView imageView, String key) {
            this.imageView = imageView;
            this.key = key;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(strings[0], MediaStore.Video.Thumbnails.MINI_KIND);
            // A null thumbnail is not cached, so a key that failed is retried on the next
            // loadInto.
            if (getCache(strings[0]) == null && bitmap != null) {
                VideoThumbCache.this.putCache(key, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageView.getTag().equals(key)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
