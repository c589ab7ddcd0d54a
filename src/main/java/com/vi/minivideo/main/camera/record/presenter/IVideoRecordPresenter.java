/*
 * Declares what a video-record presenter offers its screen. This covers setting up a preview
 * surface with size, frame rate, bitrate and a record switch; starting and pausing recording; and
 * camera, flash, face-detection and media-info listeners. It also covers sticker effects, beat
 * config parsing, record speed, capture state, encode type, shadow mode, lifecycle hooks and reads
 * of the current state.
 */
package com.vi.minivideo.main.camera.record.presenter;

import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.api.videorecord.VideoSurfaceView;
import com.alrabex.facedetection.IFaceDetectionListener;
import com.alrabex.gpuimagefilter.filter.FilterSessionWrapper;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager;

public interface IVideoRecordPresenter {

    void initVideoRecord(VideoSurfaceView videoSurfaceView, int width, int height, int frameRate, int bitrate, boolean enableRecord);

    boolean pauseRecord();

    boolean startRecord();

    void setRecordOutputFile(String outputFile);

    void setFlashMode(CameraDataUtils.FlashMode flashMode);

    boolean switchCamera();

    void setFaceDetectionListener(IFaceDetectionListener iFaceDetectionListener);

    void setMediaInfoRequireListener(IMediaInfoRequireListener iMediaInfoRequireListener);

    void setEnableAudioRecord(boolean enableAudioRecord);

    /**
     * The effect path travels together with an expression type and the callback manager that
     * receives events raised by the effect.
     */
    void setStickerEffectFilePath(String path, GroupExpandJson.ExpressionType expressionType, OFEventCallBackManager effectCallback);

    /**
     * Returns an RxJava Observable, so the beat config reaches callers only when they subscribe.
     */
    io.reactivex.Observable<MusicBeatConfig> parseBeatConfig();

    void setRecordSpeed(float speed);

    void setCaptureState(int state);

    void setEncodeType(int encodeType);

    void setShadow(boolean shadow);

    void onPause();

    void onDestroy();

    void onResume();

    boolean getRecordState();

    int getCaptureState();

    int getCurCamera();

    FilterSessionWrapper getFilterSessionWrapper();

}
