/*
 * Carries one snapshot of a batch download to a FileCallback: a status, the total count,
 * fractional progress, the per-file results and failures, and an optional error.
 * Downloader.loadFilesInternal sends status 0 to onLoading, 1 to onSuccess and any other value to
 * onFailure.
 */
package com.dralavo.storage.downloader;

import java.util.List;

public class BatchResult {
    public final int count;//总次数
    public final List<RequestResult> results;
    /**
     * This is the only non-final field, so a snapshot's progress can still be changed after it is
     * built.
     */
    public float progress;//0到1之间
    public final List<RequestResult> failedResults;
    public final int status;
    public final Throwable error;

    public BatchResult(int status, int count, float progress, List<RequestResult> results, List<RequestResult> failedResults) {
        this.count = count;
        this.progress = progress;
        this.results = results;
        this.failedResults = failedResults;
        this.status = status;
        this.error = null;
    }

    public BatchResult(int status, int count, float progress, List<RequestResult> results, List<RequestResult> failedResults, Throwable error) {
        this.count = count;
        this.progress = progress;
        this.results = results;
        this.failedResults = failedResults;
        this.status = status;
        this.error = error;
    }

    /**
     * This is the error-only form used when no file results exist, so both lists are null here and
     * readers must check them.
     */
    public BatchResult(int status, int count, float progress, Throwable error) {
        this(status, count, progress, null, null, error);
    }
}
