package com.vi.minivideo.main.camera.localvideo.bean;

import com.vi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;

/**
 * 一个选中的图片/视频：原始信息、压缩后的路径与信息、裁剪信息。
 */
public class ResizeMediaInfo {
    private final long resizeQuality;
    private int mediaType;                      // 1 图片  2 视频
    private ResizeInfo originalInfo;
    private String resizePath;
    private ResizeInfo resizeInfo;
    private MultiClipVideoInfo multiClipVideoInfo;

    public ResizeMediaInfo(long resizeQuality) {
        this.resizeQuality = resizeQuality;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setOriginalPath(String path) {
        originalInfo = new ResizeInfo(path, resizeQuality, mediaType);
    }

    public ResizeInfo getOriginalInfo() {
        return originalInfo;
    }

    public String getResizePath() {
        return resizePath;
    }

    public void setResizePath(String resizePath) {
        this.resizePath = resizePath;
        this.resizeInfo = null;
    }

    /** 压缩后的文件信息，第一次读取时从 resizePath 读出 */
    public ResizeInfo getResizeInfo() {
        if (resizeInfo == null && resizePath != null) {
            resizeInfo = new ResizeInfo(resizePath, resizeQuality, mediaType);
        }
        return resizeInfo;
    }

    public MultiClipVideoInfo getMultiClipVideoInfo() {
        return multiClipVideoInfo;
    }

    public void setMultiClipVideoInfo(MultiClipVideoInfo multiClipVideoInfo) {
        this.multiClipVideoInfo = multiClipVideoInfo;
    }

    @Override
    public String toString() {
        return "ResizeMediaInfo{mediaType=" + mediaType + ", originalInfo=" + originalInfo
                + ", resizePath='" + resizePath + "'}";
    }
}
