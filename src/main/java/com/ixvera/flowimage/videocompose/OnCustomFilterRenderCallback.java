package com.ixvera.flowimage.videocompose;

/**
 * @Description 视频播放回调接口
 */
public interface OnCustomFilterRenderCallback {

    /**
     * 视频播放渲染
     * @param textureId
     * @param width
     * @param height
     * @param matrixMode
     * @param time
     * @return
     */
    boolean onFilterDrawFrame(int textureId, int width, int height, int matrixMode, long time);

    /**
     * 销毁处理
     */
    void onFilterDestroy();
}
