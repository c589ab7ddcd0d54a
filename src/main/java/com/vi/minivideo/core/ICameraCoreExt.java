package com.vi.minivideo.core;

import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.data.core.ICameraCore;

import java.util.List;

/**
 * The camera core with the local video scan and the upload state, as CameraCoreImpl offers them.
 */
public interface ICameraCoreExt extends ICameraCore {

    List<LocalMediaInfo> queryLocalVideo(boolean search);

    void scanLocalVideos();

    void stopScanLocalVideos();

    void genearteVideoInfo(VideoInfo mVideoInfo, boolean isAdded);

    boolean isUploadVideo();

    void setIsUpload(boolean isUpload);

    void queryScriptLocalVideoInfos();

    void uploadFailedVideoInfo(VideoInfo mVideoInfo);
}
