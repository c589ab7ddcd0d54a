/*
 * Declares the camera-side operations: snapshot extraction, local video queries and caching,
 * deletion, upload, transcoding, permission checks, text checks and the server deletion request.
 * ICameraCoreAxisBinder in this package returns CameraCoreImpl for it. Snapshot progress arrives
 * as an RxJava Observable, while most other calls either return their result directly or report it
 * through a listener argument. The androidx @Keep annotation keeps the interface from being
 * removed or renamed when the app is shrunk.
 */
package com.vi.minivideo.data.core;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.vi.basesdk.core.alertmonitor.AlertEvent;
import com.vi.minivideo.camera.CameraUploadShareListener;
import com.vi.minivideo.camera.IMediaInfo;
import com.vi.minivideo.camera.LocalMediaInfo;
import com.vi.minivideo.camera.OfficialResourceInfo;
import com.vi.minivideo.camera.OnGetMediaInfoListener;
import com.vi.minivideo.data.bean.VideoInfo;
import com.vi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.vi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 拍摄部分，主要包括视频编辑、上传等业务
 */
@Keep
public interface ICameraCore {

    /**
     * 截屏阶段
     */
    Observable<SnapshotProgress> getSnapshot(ClipVideoInfo clip, String videoPath, String musicPath, int startTime, int endTime, int width, int height, int quality);

    /**
     * Takes the same ClipVideoInfo type that getSnapshot receives.
     */
    void cancelSnapshot(ClipVideoInfo clip);

    void setDefaultImage(int defaultImage);

    /**
     * 取消长短视频合成进程
     *
     * @param videoIds videoId，用于指明取消哪个合成
     */
    void cancelProcess(String... videoIds);

    /**
     * 查询本地视频
     *
     * @param isYCloudResult 是否面向视频云接口，即长短视频是否分开
     */
    Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean isYCloudResult);

    /**
     * 根据videoId返回已经查询到的视频信息
     *
     * @param videoId 根据videoId返回已经查询到的视频信息
     */
    VideoInfo getLocalVideoInfoByVideoId(String videoId);

    /**
     * 保存本次拍摄作品到本地缓存中
     *
     * @param videoInfo 本次拍摄的视频信息
     */
    void saveLocalVideoWork(VideoInfo videoInfo);

    /**
     * No-argument counterpart of saveLocalVideoWork.
     */
    void saveLocalVideoWorks();

    /**
     * 获取本地已经拍摄的作品
     */
    Map<String, VideoInfo> getLocalVideoWorks();

    /**
     * 获取本地已经拍摄的作品
     *
     * @param videoId videoId，用于指明要获取哪个作品
     */
    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    /**
     * 删除本地拍摄作品的影像文件
     */
    boolean deleteLocalVideo(String videoId);

    /**
     * 删除已经拍摄的作品
     */
    boolean deleteLocalWork(String videoId);

    /**
     * 视频是否在上传中
     */
    boolean isLoadingVideo();

    /**
     * 获取视频云的mediaInfo信息
     *
     * @param videoPath 视频全路径
     */
    IMediaInfo getYCloudMediaInfo(String videoPath);

    /**
     * Unlike getSnapshot's int times, the start and end times here are doubles, and a float speed
     * is added.
     */
    void transcodeVideo(String inputUrl, String output, int tw, int th, int bps, int frd, double startTime, double endTime, float speed);

    boolean checkRecordAuth();

    boolean checkCameraAuth();

    /**
     * 对某一文本进行检测，以确定其是否违法
     *
     * @param text text
     */
    void reqCheckTextLegality(SparseArray<String> text);

    /**
     * Same parameters and return type as createVideoScreenShot; the two differ only by the SDK
     * suffix in the name.
     */
    String createVideoScreenShotSDK(String inputPath, int mTimeUS);

    String createVideoScreenShot(String inputPath, int mTimeUS);

    /**
     * Results are reported through the OnGetMediaInfoListener instead of a return value.
     */
    void genearteScreenShotAndVideoInfo(VideoInfo videoInfo, int mTimeUS, OnGetMediaInfoListener onGetMediaInfoListener);

    void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int startTime, int count, int mTimeUS);

    File getScreenDir();

    void saveLocalVideoInfo(VideoInfo videoInfo);

    void saveOfficialResource(OfficialResourceInfo resourceInfo);

    /**
     * The boolean decides whether square videos are left out of the returned map.
     */
    Map<String, VideoInfo> getLocalVideoInfos(boolean ignoreSquare);

    /**
     * 对视频列表进行排序
     */
    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoInfos);

    boolean deleteTalkSongLocalVideo(String fileId);

    /**
     * 请求接口删除视频
     */
    void doPTinyVideoDeleteReq(long resId);

    void cutMusicByTime(String inPut, String outPut, double startTime, double endTime);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType alertEventErrorType, int code, String errorString);

    /**
     * Reports through the CameraUploadShareListener and also returns a boolean.
     */
    boolean uploadCameraVideo(VideoInfo videoInfo, CameraUploadShareListener listener);

    void requestCameraVideoStatus(List<String> songName, int useType);

    void scanLocalVideos();

    void genearteVideoInfo(VideoInfo mVideoInfo, boolean isAdded);

    boolean isUploadVideo();

    void queryScriptLocalVideoInfos();

    void uploadFailedVideoInfo(VideoInfo mVideoInfo);
}
