/*
 * Reads a video file's width, height, rotation, duration and bitrate on a background thread. It
 * then reports either the metadata or the exception to a listener on the main thread.
 * doInBackground packs the outcome into a MetadataResult, and onPostExecute uses it to choose
 * which listener method to call. The stream and the retriever are closed on every path.
 */
package com.dralavo.videocropper.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

public class GetVideoMetadataTask extends AsyncTask<String, Integer, GetVideoMetadataTask.MetadataResult> {
    public interface OnTaskResultListener {
        public void onPostResult(VideoMetadata metadata);

        public void onPostError(Exception e);
    }

    private OnTaskResultListener listener;

    public GetVideoMetadataTask(@NonNull OnTaskResultListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored, and close failures are only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            Log.e("FileUtil", "Empty Catch on safeClose", e);
        }

    }

    @Override
    protected final MetadataResult doInBackground(String... input) {
        MetadataResult result = new MetadataResult();

        FileInputStream inputStream = null;
        MediaMetadataRetriever metadataRetriever = null;
        try {
            // Only the first argument is used; executing with none throws, and that lands in
            // result.error.
            String filePath = input[0];

            metadataRetriever = new MediaMetadataRetriever();
            // A missing or unreadable file throws FileNotFoundException here, which the catch
            // below stores.
            inputStream = new FileInputStream(new File(filePath).getAbsolutePath());
            // The retriever reads through this descriptor, so the stream stays open until the
            // finally block.
            metadataRetriever.setDataSource(inputStream.getFD());

            // A missing key gives null and the parse then throws, so a file without these fields
            // reports an error instead of metadata.
            float w = Float.parseFloat(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            float h = Float.parseFloat(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int r = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long duration = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // 520700 -> 520.7 kbps  1013396 -> 1013.396 kbps
            long bitrate = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // Built last, so metadata is set only when every field parsed.
            result.metadata = new VideoMetadata(w, h, r, duration, bitrate);
        } catch (Exception e) {
            e.printStackTrace();
            result.error = e;
        } finally {
            if (null != inputStream) {
                closeQuietly(inputStream);
            }
            if (null != metadataRetriever) {
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    Log.e("FileUtil", "Empty Catch on release", e);
                }
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(MetadataResult result) {
        // With no listener, the result is dropped.
        if (listener != null) {
            if (result.error != null) {
                listener.onPostError(result.error);
            } else {
                listener.onPostResult(result.metadata);
            }
        }
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected final void onProgressUpdate(Integer... values) {

    }


    /**
     * Holds exactly one of error or metadata for onPostExecute.
     */
    static class MetadataResult {
        Exception error;
        VideoMetadata metadata;
    }
}
