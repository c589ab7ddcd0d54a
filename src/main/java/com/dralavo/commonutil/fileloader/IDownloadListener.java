package com.dralavo.commonutil.fileloader;

/**
 * Events of one FileLoader download or upload. For a download, complete gets the saved file's
 * path; for an upload, the server's answer.
 */
public interface IDownloadListener {
    void onLoadingStarted(String uri);

    void onLoadingProgressUpdate(String uri, int progress);

    void onLoadingComplete(String uri, String result);

    void onLoadingFailed(String uri, String reason);
}
