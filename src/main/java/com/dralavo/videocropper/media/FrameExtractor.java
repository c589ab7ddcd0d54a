/*
 * Decodes video frames at given times into pooled 128×128 square thumbnails off the main thread.
 * extractFrame queues a task on one worker thread. The task takes a frame at or near that time
 * from the shared retriever, crops its centered square, scales it into a pooled FrameBuffer and
 * hands it to the callback on the main thread. Because every task runs on that single thread, the
 * retriever, canvas and destRect are shared without locks. setDataSource must succeed before
 * frames can be decoded, and release ends the worker.
 */
package com.dralavo.videocropper.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FrameExtractor {
    public interface Callback {
        void onFrameExtracted(FrameBuffer frame, long timeNanos);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private final SynchronizedPool<FrameBuffer> bitmapPool;
    private final Canvas canvas = new Canvas();
    private final Rect destRect = new Rect();
    private final ExecutorService executor;
    private SparseArray<Long> frameTimes = new SparseArray<>();

    private String dataPath;

    private class FrameExtractTask extends AsyncTask<Void, Void, FrameBuffer> {
        private final Callback callback;
        private final long timeNanos;

        FrameExtractTask(Callback callback, long timeNanos) {
            this.callback = callback;
            this.timeNanos = timeNanos;
        }

        @Override
        protected FrameBuffer doInBackground(Void... params) {
            // A task cancelled while still queued skips decoding entirely.
            if (isCancelled()) return null;
            long timeMicros = TimeUnit.NANOSECONDS.toMicros(timeNanos);
            Bitmap rawFrame = retriever.getFrameAtTime(timeMicros);
            // Checking again after the slow decode avoids taking a pool buffer for a result nobody
            // will use.
            if (rawFrame == null || isCancelled()) return null;
            FrameBuffer outputFrame = bitmapPool.acquire();
            canvas.setBitmap(outputFrame.getBitmap());
            // Crop the centered square of the source frame
            Rect srcRect = new Rect();
            int sourceWidth = rawFrame.getWidth();
            int sourceHeight = rawFrame.getHeight();
            // For 1920x1080 the margin is 420, so the source spans x 420..1500 over the full
            // height; a 720x1280 frame gives margin 280 and spans y 280..1000.
            if (sourceWidth >= sourceHeight) {
                int margin = (sourceWidth - sourceHeight) / 2;
                srcRect.left = margin;
                srcRect.right = margin + sourceHeight;
                srcRect.top = 0;
                srcRect.bottom = sourceHeight;
            } else {
                int margin = (sourceHeight - sourceWidth) / 2;
                srcRect.left = 0;
                srcRect.right = sourceWidth;
                srcRect.top = margin;
                srcRect.bottom = margin + sourceWidth;
            }
            // Scales the square source into the 0..128 destRect, which fills the whole pooled
            // bitmap.
            canvas.drawBitmap(rawFrame, srcRect, destRect, null);
            rawFrame.recycle();
            return outputFrame;
        }

        @Override
        protected void onCancelled(FrameBuffer frame) {
            // A frame made before the cancellation took effect is released here, so it returns to
            // the pool.
            if (frame != null) frame.release();
        }

        @Override
        protected void onPostExecute(FrameBuffer frame) {
            // Runs on the main thread; from here the callback owns a non-null frame and is
            // responsible for releasing it.
            callback.onFrameExtracted(frame, timeNanos);
        }
    }

    public FrameExtractor() {
        destRect.set(0, 0, 128, 128);
        // The pool has unlimited capacity, so acquire never returns null here.
        bitmapPool = new SynchronizedPool<>(new BitmapAllocator(128, 128));
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns false on any failure and logs the error.
     */
    public boolean setDataSource(String dataPath) {
        try {
            this.dataPath = dataPath;
            retriever.setDataSource(this.dataPath);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public AsyncTask<Void, Void, FrameBuffer> extractFrame(Callback callback, long timeNanos) {
        // AsyncTask requires this to be called on the main thread; the returned task is what
        // callers cancel.
        return new FrameExtractTask(callback, timeNanos).executeOnExecutor(executor);
    }

    /** Frees the decoder once the tasks already queued have run, and lets the thread end. */
    public void release() {
        executor.execute(() -> {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // After shutdown the executor rejects any later extractFrame call.
        executor.shutdown();
    }

}
