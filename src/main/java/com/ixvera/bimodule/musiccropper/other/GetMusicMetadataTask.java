/*
 * Reads an audio file's duration and bitrate with MediaMetadataRetriever on a background thread
 * and hands the result to a listener on the main thread. doInBackground fills a MetadataResult
 * with either a MusicMetadata or the caught exception. onPostExecute then routes it to
 * onPostResult or onPostError. Only the first path passed to execute is used.
 */
package com.ixvera.bimodule.musiccropper.other;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

/**
 * 获取音频元数据
 */
public class GetMusicMetadataTask extends AsyncTask<String, Integer, GetMusicMetadataTask.MetadataResult> {

    /**
     * Carries one outcome: metadata on success, or error when any step threw.
     */
    static class MetadataResult {
        MusicMetadata metadata;
        Exception error;
    }

    private OnTaskResultListener listener;

    public GetMusicMetadataTask(@NonNull OnTaskResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final MetadataResult doInBackground(String... inputPaths) {
        MetadataResult metadataResult = new MetadataResult();
        try {
            String inputPath = inputPaths[0];
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                // Any exception from here on is reported as the error, including the
                // NumberFormatException that parseLong throws when a metadata key yields null.
                metaRetriever.setDataSource(inputPath);
                metadataResult.metadata = new MusicMetadata(
                        Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                        Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            } finally {
                // Released in finally, so the retriever is freed on both success and failure.
                metaRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            metadataResult.error = e;
        }
        return metadataResult;
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
    }

    @Override
    protected final void onPostExecute(MetadataResult result) {
        if (listener != null) {
            if (result.error != null) {
                listener.onPostError(result.error);
            } else {
                listener.onPostResult(result.metadata);
            }
        }
    }

    public interface OnTaskResultListener {
        void onPostResult(MusicMetadata metadata);

        void onPostError(Exception e);
    }
}
