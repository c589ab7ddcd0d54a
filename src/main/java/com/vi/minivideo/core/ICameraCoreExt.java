package com.vi.minivideo.core;

import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.data.core.ICameraCore;

import java.util.List;

/**
 * ICameraCore 加上本地视频扫描与上传状态
 */
public interface ICameraCoreExt extends ICameraCore {

    /** 已扫描到的本地视频；search 为 true 时重新开始扫描 */
    List<LocalMediaInfo> queryLocalVideo(boolean search);

    void stopScanLocalVideos();

    void setIsUpload(boolean isUpload);
}
