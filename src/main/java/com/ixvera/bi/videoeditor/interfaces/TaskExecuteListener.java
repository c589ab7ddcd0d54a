/*
 * Callback for a long task: three outcome methods plus a cancel flag a task can check before
 * reporting.
 */
package com.ixvera.bi.videoeditor.interfaces;

import com.ixvera.bi.videoeditor.VideoEditException;

public interface TaskExecuteListener {
    void onDone();
    void onError(VideoEditException e);
    void onCancel();

    boolean isCanceled();
}
