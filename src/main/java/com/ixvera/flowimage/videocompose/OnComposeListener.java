package com.ixvera.flowimage.videocompose;

/**
 * @Description 视频合成监听
 */
public interface OnComposeListener {

    /**
     * 进度
     * @param progress
     */
    void onComposeProgress(int progress);

    /**
     * 视频合成完成
     */
    void onComposeCompleted();

    /**
     * 视频合成异常
     * @param throwable
     */
    void onComposeError(Throwable throwable);
}
