/*
 * Describes one event from a single-file download: status 0 reports progress through total and
 * progress, 1 means finished and 2 means failed, with error set. Downloader.loadFile sends 0 to
 * onLoading, 2 to onFailure and anything else to onSuccess. None of these constructors sets data,
 * so it is always null.
 */
package com.dralavo.storage.downloader;

public class RequestResult<T> {
    public final String filePath;
    public final String url;
    public final int status;    //0 进度回调， 1 完成， 2 失败
    public final long total;
    public final long progress;
    public final T data;
    public final Throwable error;

    public RequestResult(String filePath, String url, int status, long total, long progress) {
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.data = null;
        this.error = null;
    }

    public RequestResult(String filePath, String url, int status, long total, long progress, Throwable error) {
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.data = null;
        this.error = error;
    }

    /**
     * Delegates with total 0 and then progress 0; for example, RequestResult(p, u, 2, err) gives
     * total 0, progress 0 and error err.
     */
    public RequestResult(String filePath, String url, int status, Throwable error) {
        this(filePath, url, status, 0, error);

    }

    /**
     * progress is fixed at 0.
     */
    public RequestResult(String filePath, String url, int status, long total, Throwable error) {
        this(filePath, url, status, total, 0, error);

    }

    /**
     * error is left out of the text, so two failures with different causes print the same.
     */
    @Override
    public String toString() {
        return "RequestResult{" +
                "filePath='" + filePath + '\'' +
                ", url='" + url + '\'' +
                ", status=" + status +
                ", total=" + total +
                ", progress=" + progress +
                '}';
    }
}
