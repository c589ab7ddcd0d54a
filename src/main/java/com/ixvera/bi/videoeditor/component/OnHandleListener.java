package com.ixvera.bi.videoeditor.component;

import com.ixvera.bi.videoeditor.VideoEditException;

/**
 * 任务执行状态监听
 */
public interface OnHandleListener {

    /**任务进度*/
    void onProgress(int progress);
    /**任务预处理*/
    void onPreHandle();
    /**任务执行成功*/
    void onSuccess(BaseInputComponent<?> component, InputHandleStep<?> step, boolean forwardFlag);
    /**任务执行失败*/
    void onError(BaseInputComponent<?> component, VideoEditException e);
    /**取消任务*/
    void onCancel();
    /**任务是否取消*/
    boolean isCanceled();
}
