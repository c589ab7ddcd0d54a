/*
 * Drives camera recording for a record screen: it creates the recorder once, takes the filter
 * session from it, and forwards view requests to one or the other, each guarded by a null check.
 * Beauty, big-eye/thin-face and sticker effects are added to that filter session as numbered
 * effects whose ids are kept in fields, with -1 meaning no effect, while the current intensities
 * live in the record model that the view supplies. Recorder start and stop callbacks are posted to
 * the main looper, where they flip the recording flag that pauseRecord and getRecordState read.
 * For stickers, config files inside the effect directory decide which effect file to load and
 * whether it carries a merged video. onDestroy detaches the listeners, releases the recorder and
 * drops any queued main-thread tasks.
 */
package com.vi.minivideo.main.camera.record.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.google.common.io.Files;
import com.alrabex.api.config.AspectRatioType;
import com.alrabex.api.config.ResolutionType;
import com.alrabex.api.videorecord.CameraDataUtils;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.api.videorecord.IVideoPreviewListener;
import com.alrabex.api.videorecord.IVideoRecordListener;
import com.alrabex.api.videorecord.MediaRecordErrorListener;
import com.alrabex.api.videorecord.NewVideoRecord;
import com.alrabex.api.videorecord.VideoSurfaceView;
import com.alrabex.facedetection.IFaceDetectionListener;
import com.alrabex.gpuimagefilter.filter.FilterSessionWrapper;
import com.alrabex.gpuimagefilter.filter.MaskVideoFilter;
import com.alrabex.gpuimagefilter.utils.FilterParamKeys;
import com.alrabex.gpuimagefilter.utils.QueryRequireSkillListener;
import com.alrabex.mediarecord.VideoRecordException;
import com.alrabex.toolbox.camera.core.ICameraEventCallback;
import com.vi.minivideo.main.camera.filter.VideoFilterPresenter;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.utils.DeviceUtil;
import com.vi.utils.DeviceLevelUtils;
import com.ixvera.bi.videoeditor.orangefilter.FilterEvent;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.Ticker;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.axis.AxisService;
import flags.FeatureFlags;
import logging.Logger;
import mvp.BasePresenter;

public class RecordPresenter extends BasePresenter<IVideoRecordView> implements IVideoRecordPresenter {

    private static final String TAG = "RecordPresenter";
    /**
     * Null until initVideoRecord creates it and again after onDestroy; nearly every forwarding
     * method checks it and silently does nothing when it is null.
     */
    private NewVideoRecord videoRecord;
    private ICameraEventCallback cameraEventCallback;
    private IVideoRecordView view;
    private OFEventCallBackManager effectCallBackManager;
    private OFEventCallBackManager musicCallBackManager;
    private MediaRecordErrorListener errorListener;
    private AudioVolumeListener audioRecordListener;
    private VideoFilterPresenter filterManager;
    /**
     * Null until initVideoRecord runs; the effect setters and the filter helpers return early
     * while it is null, so effects requested before init are lost rather than queued.
     */
    private FilterSessionWrapper filterSession;  //对于录制这个 Session 不会 new 而是从 recorder 获取过来
    /**
     * Plain integer state: the constructor sets 6, startRecord sets 2 and a successful pauseRecord
     * sets 3; pauseRecord reads it to skip pausing when the state is already 3.
     */
    private int captureState;

    /**
     * Passed as parameter slot 1 of the beauty effect whenever its parameters are sent to the
     * filter session.
     */
    private String beautyEffectPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/beautyFilter/effect0.ofeffect";
    private String thinFaceEffectPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/thinface//myeffect.ofeffect";
    /**
     * Bound to the main looper so the start and stop tasks touch the view on the UI thread;
     * onDestroy removes everything still queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only by startRecordTask and stopRecordTask, which run on the main looper;
     * getRecordState and pauseRecord read it, so it changes only after a posted task has run.
     */
    private boolean recording = false;
    /**
     * Defaults used as the snapshot size until initVideoRecord replaces both with the width and
     * height it is given.
     */
    private int recordWidth = 544;
    private int recordHeight = 960;

    public RecordPresenter(Context cxt, IVideoRecordView view) {
        this.view = view;
        context = cxt;
        // A new presenter starts in capture state 6, before any record or pause call.
        setCaptureState(6);
    }

    //----------------------------------------------------美颜 start------------------------------------------------------------------------
    private int beautyEffectId = -1; //美颜开关
    /**
     * Reused across calls: slot 1 holds the effect file path and slot 2 the nested name-to-value
     * map, so values put earlier stay in the maps and are sent again.
     */
    private Map<Integer, Object> beautyParamsById = new ArrayMap<>();
    private Map<String, Object> beautyParams = new ArrayMap<>();

    private Context context;

    /**
     * Enabling creates the effect only when none exists, at opacity 0.6, and mirrors 0.6 into the
     * model; enabling while an effect exists leaves its current intensity untouched. Disabling
     * removes the effect, resets the id to -1 and sets the model intensity to 0. Without a filter
     * session the call does nothing, so the model stays unchanged.
     */
    public void setBeautyEffect(boolean enable) {
        MLog.info(TAG, "setBeautyEffect : " + enable);

        if (null == filterSession) {
            return;
        }
        if (enable) {
            if (beautyEffectId == -1) {  //1 创建美颜的特效
                beautyEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
                beautyParams.put("0:Opacity", 0.6f);
                beautyParamsById.put(1, beautyEffectPath);
                beautyParamsById.put(2, beautyParams);
                filterSession.setEffectParams(beautyEffectId, beautyParamsById);

                getRecordModel().mBeautyIntensity = 0.6f;
            }
        } else {
            if (beautyEffectId != -1) { //2 如果美颜开关，删除美颜的特效
                filterSession.removeEffect(beautyEffectId);
                beautyEffectId = -1;

                getRecordModel().mBeautyIntensity = 0.0f;
            }
        }
    }

    /**
     * A request equal to the stored model value returns at once. Otherwise the effect is created
     * if missing, the value is clamped to 0..1 and stored, then sent as opacity; for example 1.4
     * becomes 1.0. A result of 0 removes the effect and resets the id, so the next non-zero call
     * adds a new one.
     */
    public void setBeautyIntensity(float intensity) {
        Logger.debugFormat(TAG, "setBeautyIntensity, intensity = %f", intensity);
        if (getRecordModel().mBeautyIntensity == intensity) {
            return;
        }

        if (null == filterSession) {
            Logger.errorFormat(TAG, "setBeautyIntensity, mFilterSession is null", "");
            return;
        }

        if (beautyEffectId < 0) {
            Logger.debug(TAG, "setBeautyIntensity, add beauty effect");
            // The effect is added before clamping and the zero check, so a request of 0 or below
            // with no effect present adds an effect and then removes it again in the same call.
            beautyEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
        }

        float curIntensity = intensity;
        if (curIntensity < 0.0f) {
            curIntensity = 0.0f;
        } else if (curIntensity > 1.0f) {
            curIntensity = 1.0f;
        }
        getRecordModel().mBeautyIntensity = curIntensity;

        // Zero is handled by removing the effect, not by sending an opacity of 0.
        if (curIntensity != 0) {
            beautyParams.put("0:Opacity", curIntensity);
            beautyParamsById.put(1, beautyEffectPath);
            beautyParamsById.put(2, beautyParams);
            filterSession.setEffectParams(beautyEffectId, beautyParamsById);
        } else {
            if (beautyEffectId != -1) { //2 如果美颜开关，删除美颜的特效
                filterSession.removeEffect(beautyEffectId);
                beautyEffectId = -1;
            }
        }
    }
    //----------------------------------------------------美颜 end------------------------------------------------------------------------

    //----------------------------------------------------大眼瘦脸 start------------------------------------------------------------------------
    private int faceEffectId = -1;
    /**
     * Big eye and thin face share this one effect id and parameter map, so each setter below sends
     * both intensities and removing the effect clears both.
     */
    private Map<Integer, Object> faceParamsById = new ArrayMap<>();
    private Map<String, Object> faceParams = new ArrayMap<>();

    /**
     * Enabling with no effect creates it with thin face 0 and big eye 0.3, and stores both in the
     * model. If the effect already exists, big eye is set back to 0.3 only when the model holds 0,
     * and the thin-face value already in the map is sent again with it. Disabling removes the
     * shared effect and zeroes both model values, which turns thin face off as well.
     */
    public void setBigEyeEffect(boolean enableBigEye) {
        MLog.info(TAG, "setBigEyeEffect : " + enableBigEye);

        if (null == filterSession) {
            return;
        }
        if (enableBigEye) {
            if (faceEffectId == -1) { //1 检查大眼的特效是否是初始化状态，创建对应的大眼的特效
                faceEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
                faceParams.put("0:ThinfaceIntensity", 0.0f);
                faceParams.put("0:BigEyeIntensity", 0.3f);
                faceParamsById.put(1, thinFaceEffectPath);
                faceParamsById.put(2, faceParams);
                filterSession.setEffectParams(faceEffectId, faceParamsById);

                getRecordModel().mThinFace = 0.0f;
                getRecordModel().mBigEye = 0.3f;
            } else {
                if (getRecordModel().mBigEye == 0.0f) {//认为是关闭状态，默认重新打开的时候开启到最弱
                    faceParams.put("0:BigEyeIntensity", 0.3f);
                    faceParamsById.put(1, thinFaceEffectPath);
                    faceParamsById.put(2, faceParams);
                    filterSession.setEffectParams(faceEffectId, faceParamsById);

                    getRecordModel().mBigEye = 0.3f;
                }
            }
        } else {
            if (faceEffectId != -1) {
                filterSession.removeEffect(faceEffectId);
                faceEffectId = -1;

                getRecordModel().mThinFace = 0.0f;
                getRecordModel().mBigEye = 0.0f;
            }
        }

    }

    /**
     * Clamps the request to 0..1 and stores it as big eye, then sends both intensities through the
     * shared effect. Big eye is mapped piecewise: below 0.3 it is sent unchanged, from 0.3 to 1 it
     * is stretched onto 0.3 to 0.8. Thin face is sent as the stored value times 0.52. The effect
     * is removed only when both stored values are 0.
     */
    public void setBigEyeIntensity(float intensity) {
        Logger.debugFormat(TAG, "setBigEyeIntensity, intensity = %f", intensity);
        if (getRecordModel().mBigEye == intensity) {
            return;
        }

        if (null == filterSession) {
            Logger.errorFormat(TAG, "setBigEyeIntensity, mFilterSession is null", "");
            return;
        }

        // The effect is added before the zero check, so a 0 request while thin face is also 0 adds
        // the effect and removes it at once.
        if (faceEffectId < 0) {
            Logger.debug(TAG, "setBigEyeIntensity, add bigEye effect");
            faceEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
        }

        float curIntensity = intensity;
        if (curIntensity < 0.0f) {
            curIntensity = 0.0f;
        } else if (curIntensity > 1.0f) {
            curIntensity = 1.0f;
        }
        getRecordModel().mBigEye = curIntensity;

        // The stored thin-face value is clamped to 0..1 as well before it is scaled and sent.
        if (getRecordModel().mThinFace < 0.0f) {
            getRecordModel().mThinFace = 0.0f;
        } else if (getRecordModel().mThinFace > 1.0f) {
            getRecordModel().mThinFace = 1.0f;
        }

        // Removal needs both values at 0; with either one still set, the effect stays and both
        // parameters are resent.
        if (curIntensity == 0.0f && getRecordModel().mThinFace == 0.0f) {
            if (faceEffectId != -1) {
                filterSession.removeEffect(faceEffectId);
                faceEffectId = -1;
            }
        } else {
            if (curIntensity < 0.3) {
                // Worked values: 0.15 sends 0.15, 0.65 sends 0.3 + 0.35 / 0.7 * 0.5 = 0.55, and
                // 1.0 sends 0.8.
                faceParams.put("0:BigEyeIntensity", (curIntensity / 0.3) * 0.3);
            } else {
                faceParams.put("0:BigEyeIntensity", 0.3 + ((curIntensity - 0.3) / (1.0 - 0.3)) * 0.5);
            }
            // Thin face is scaled by 0.52, so a stored 0.5 sends 0.26 and the maximum of 1.0 sends
            // 0.52.
            faceParams.put("0:ThinfaceIntensity", getRecordModel().mThinFace * 0.52);
            faceParamsById.put(1, thinFaceEffectPath);
            faceParamsById.put(2, faceParams);
            filterSession.setEffectParams(faceEffectId, faceParamsById);
        }
    }

    /**
     * Mirrors setBigEyeEffect for thin face, with 0.156 as the value used when the effect is
     * created or turned back on from 0. That value is written to the effect as is and stored in
     * the model, while the intensity setters send the stored value times 0.52.
     */
    public void setThinFaceEffect(boolean enableThinFaceEffect) {
        MLog.info(TAG, "setThinFaceEffect : " + enableThinFaceEffect);

        if (null == filterSession) {
            return;
        }

        if (enableThinFaceEffect) {
            if (faceEffectId == -1) { //1 检查大眼的特效是否是初始化状态，创建对应的大眼的特效
                faceEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
                faceParams.put("0:ThinfaceIntensity", 0.156f);
                faceParams.put("0:BigEyeIntensity", 0f);
                faceParamsById.put(1, thinFaceEffectPath);
                faceParamsById.put(2, faceParams);
                filterSession.setEffectParams(faceEffectId, faceParamsById);

                getRecordModel().mThinFace = 0.156f;
                getRecordModel().mBigEye = 0.0f;
            } else {
                if (getRecordModel().mThinFace == 0.0f) {//认为是关闭状态，默认重新打开的时候开启到最弱
                    faceParams.put("0:ThinfaceIntensity", 0.156f);
                    faceParamsById.put(1, thinFaceEffectPath);
                    faceParamsById.put(2, faceParams);
                    filterSession.setEffectParams(faceEffectId, faceParamsById);

                    getRecordModel().mThinFace = 0.156f;
                }
            }
        } else {
            if (faceEffectId != -1) {
                filterSession.removeEffect(faceEffectId);
                faceEffectId = -1;

                getRecordModel().mThinFace = 0.0f;
                getRecordModel().mBigEye = 0.0f;
            }
        }
    }

    /**
     * Mirrors setBigEyeIntensity: clamps and stores thin face, clamps the stored big-eye value,
     * and removes the effect only when both are 0. Otherwise thin face is sent times 0.52, so 1.0
     * sends 0.52, and big eye goes through the same piecewise mapping, so a stored 0.65 sends
     * 0.55.
     */
    public void setThinFaceIntensity(float intensity) {
        Logger.debugFormat(TAG, "setThinFaceIntensity, intensity = %f", intensity);
        if (getRecordModel().mThinFace == intensity) {
            return;
        }

        if (null == filterSession) {
            Logger.errorFormat(TAG, "setThinFaceIntensity, mFilterSession is null", "");
            return;
        }

        if (faceEffectId < 0) {
            Logger.debug(TAG, "setThinFaceIntensity, add thinFace effect");
            faceEffectId = filterSession.addEffect(8, "-1"); //创建特效的类型，并返回特效号
        }

        float curIntensity = intensity;
        if (curIntensity < 0.0f) {
            curIntensity = 0.0f;
        } else if (curIntensity > 1.0f) {
            curIntensity = 1.0f;
        }
        getRecordModel().mThinFace = curIntensity;

        if (getRecordModel().mBigEye < 0.0f) {
            getRecordModel().mBigEye = 0.0f;
        } else if (getRecordModel().mBigEye > 1.0f) {
            getRecordModel().mBigEye = 1.0f;
        }

        if (curIntensity == 0.0f && getRecordModel().mBigEye == 0.0f) {
            if (faceEffectId != -1) {
                filterSession.removeEffect(faceEffectId);
                faceEffectId = -1;
            }
        } else {
            faceParams.put("0:ThinfaceIntensity", curIntensity * 0.52);
            if (getRecordModel().mBigEye < 0.3) {
                faceParams.put("0:BigEyeIntensity", (getRecordModel().mBigEye / 0.3) * 0.3);
            } else {
                faceParams.put("0:BigEyeIntensity", 0.3 + (getRecordModel().mBigEye - 0.3) / (1.0 - 0.3) * 0.5);
            }
            faceParamsById.put(1, thinFaceEffectPath);
            faceParamsById.put(2, faceParams);
            filterSession.setEffectParams(faceEffectId, faceParamsById);
        }
    }

    /**
     * Read straight from the view's record model, so these report what the setters last stored
     * there, clamped values included.
     */
    public float getBeautyIntensity() {
        return getRecordModel().mBeautyIntensity;
    }

    public float getBigEye() {
        return getRecordModel().mBigEye;
    }

    public float getThinFace() {
        return getRecordModel().mThinFace;
    }


    /**
     * Posted by the recorder's onStart; the guard makes a second start while already recording do
     * nothing, so the view hears onRecordStart only once per start.
     */
    private Runnable startRecordTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                return;
            }
            recording = true;
            view.onRecordStart();
        }
    };

    /**
     * Runs only after a start has set the flag; the view is told about the stop first and then
     * asked to flush its record model.
     */
    private Runnable stopRecordTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            recording = false;
            view.onRecordStop();
            flushRecordModel();
        }
    };

    /**
     * onStart and onStop post their tasks only when the result is true, so a failed start leaves
     * the recording flag false. onProgress calls the view directly, without posting to the main
     * handler.
     */
    private IVideoRecordListener recordListener = new IVideoRecordListener() {
        @Override
        public void onStart(boolean ret) {
            MLog.info(TAG, "onStart: " + ret);
            if (ret) {
                mainHandler.post(startRecordTask);
            }
        }

        @Override
        public void onStop(boolean ret) {
            MLog.info(TAG, "onStop: " + ret + "; this =" + this);
            if (ret) {
                mainHandler.post(stopRecordTask);
            }
        }

        @Override
        public void onProgress(float progress) {
            view.onRecordProgress(progress);
        }
    };

    public void flushRecordModel() {
        view.flushRecordModel();
    }

    public void setFilterSessionParam(String param) {
        if (filterSession != null) {
            filterSession.setParam(param);
        }
    }

    public void pauseVideoRecord() {
        if (videoRecord != null) {
            videoRecord.pauseVideoRecord();
        }
    }

    public void setVideoRecordParam(int type) {
        if (videoRecord != null) {
            videoRecord.setVideoRecordParam(type);
        }
    }

    /**
     * Picks the LUT by camera: facing 0 (back) uses the back filter file, any other value the
     * front file, and it is applied at full intensity 1.0. The filter manager must have been set
     * through setFilterManager first.
     */
    public void resetFilter() {
        String tempFilterPath = frontFilterPath;
        // 0 is the back camera
        if (getCurCamera() == 0) {
            tempFilterPath = backFilterPath;
        }
        MLog.info(TAG, "resetFilter : " + tempFilterPath);
        filterManager.setLuts(tempFilterPath, "", 1.0f, false);
    }

    public void setVideoRecordMode(int mode) {
        if (videoRecord != null) {
            videoRecord.setVideoRecordMode(mode);
        }
    }

    public void seekVideoTo(int seekTime) {
        MLog.info(TAG, "seekVideoTo :" + seekTime);
        if (filterSession != null) {
            filterSession.seekTo(seekTime);
        }
    }

    public void setGameWithJson(int id, String gameJson) {
        if (filterSession != null) {
            filterSession.setGameWithJson(id, gameJson);
        }
        MLog.debug(TAG, "setGameWithJson :" + gameJson);
    }

    /**
     * Wraps the event's callback under the callback key and sends it as parameter slot 8 to each
     * sticker effect whose id is above 0; an id of 0 or -1 is skipped by these checks.
     */
    public void setOrangeFilterCallback(FilterEvent effectCallback) {
        Map<String, Object> value = new HashMap<>();
        value.put(FilterParamKeys.KEY_CALLBACK, effectCallback.getCallback());
        Map<Integer, Object> arg = new HashMap<>();
        arg.put(8, value);
        if (effectStickerId > 0) {
            filterSession.setEffectParams(effectStickerId, arg);
        }
        if (musicStickerId > 0) {
            filterSession.setEffectParams(musicStickerId, arg);
        }
    }

    public void setRecordSpeedValue(float recordSpeedValue) {
        if (videoRecord != null) {
            videoRecord.setRecordSpeedValue(recordSpeedValue);
        }
    }

    /**
     * Returns -1 when no recorder exists; otherwise it returns whatever the recorder returns.
     */
    public int addVideoSegment(String normalMP4, long besurfaceMP4, long audioMP4, boolean besurface, long besurfaceConfig) {
        if (videoRecord != null) {
            return videoRecord.addVideoSegment(normalMP4, besurfaceMP4, audioMP4, besurface, besurfaceConfig);
        }
        return -1;
    }

    public int addVideoSegmentWithFlag(String normalMP4, long besurfaceMP4, long audioMP4, boolean besurface, long besurfaceConfig, boolean filter) {
        if (videoRecord != null) {
            return videoRecord.addVideoSegmentWithFlag(normalMP4, besurfaceMP4, audioMP4, besurface, besurfaceConfig, filter);
        }
        return -1;
    }

    /**
     * The recorder is created only on the first call, at 720p on devices reported as rich and
     * 576x1024 on others, whatever width and height are passed; those two go only to setVideoSize.
     * Its record, audio, error and camera listeners are attached at creation. Later calls reuse
     * the recorder but still re-read the filter session, apply size, version and facing, and
     * report success to the view.
     */
    @Override
    public void initVideoRecord(VideoSurfaceView videoSurfaceView, int videoBitRate, int videoFps, int height, int width, boolean isFront) {
        // Each phase is timed under its own ticker label: recorder creation, then the setup that
        // ends with notifying the view.
        Ticker sTicker = RapidBoot.sTicker;
        sTicker.start("initVideoRecord");
        if (videoRecord == null) {
            FeatureFlags.init();
            Logger.info(TAG, "record size=" + width + "x" + height);
            if (DeviceLevelUtils.isDeviceRich()) {
                Logger.info(TAG, "record 720p");
                videoRecord = new NewVideoRecord(context, videoSurfaceView, ResolutionType.R720P);
            } else {
                Logger.info(TAG, "record 576p");
                videoRecord = new NewVideoRecord(context, videoSurfaceView, ResolutionType.R576X1024);
            }
            videoRecord.setRecordListener(recordListener);
            audioRecordListener = new AudioVolumeListener();
            videoRecord.setAudioRecordListener(audioRecordListener);
            errorListener = new RecordErrorLogger();
            videoRecord.setMediaRecordErrorListener(errorListener);
            cameraEventCallback = new CameraEventListener();
            videoRecord.setCameraEventCallback(cameraEventCallback);
            DeviceUtil.updateDeviceInfo();
        }
        sTicker.stop("initVideoRecord");

        // 4. FilterSession是 NewVideoRecord 获取的，由于前面 new NewVideoRecord 而来，因此后面就可以进行赋值了
        filterSession = videoRecord.getRecordFilterSessionWrapper();

        // Kept for the preview snapshot methods, which pass this size to the recorder.
        recordWidth = width;
        recordHeight = height;

        sTicker.start("onInitVideoRecord");
        videoRecord.setVideoSize(width, height);
        videoRecord.setYyVersion(VersionUtil.getLocalName(context));
        videoRecord.setCameraFacing(isFront ? CameraDataUtils.CameraFacing.FacingFront : CameraDataUtils.CameraFacing.FacingBack);
        view.onInitVideoRecord(true);
        sTicker.stop("onInitVideoRecord");
    }

    @Override
    public void setFlashMode(CameraDataUtils.FlashMode flashMode) {
        if (videoRecord != null) {
            videoRecord.setFlashMode(flashMode);
        }
    }

    /**
     * Returns true as soon as the recorder is asked to start; the recording flag is set later,
     * once onStart reports success and the posted task runs.
     */
    @Override
    public boolean startRecord() {
        if (videoRecord != null) {
            MLog.info(TAG, " startRecord ");
            videoRecord.startRecord();
            setCaptureState(2);
            return true;
        }
        return false;
    }

    @Override
    public boolean switchCamera() {
        if (videoRecord != null) {
            videoRecord.switchCamera();
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for the front camera and 0 for the back. With no recorder, or when the recorder
     * reports an unknown facing, it reads the saved camera preference, which defaults to front, so
     * it returns 1 when nothing is saved.
     */
    @Override
    public int getCurCamera() {
        CameraDataUtils.CameraFacing cameraFacing = CameraDataUtils.CameraFacing.FacingUnknown;
        if (videoRecord != null) {
            cameraFacing = videoRecord.getCameraFacing();
        }
        if (cameraFacing == CameraDataUtils.CameraFacing.FacingFront) {
            return 1;
        } else if (cameraFacing == CameraDataUtils.CameraFacing.FacingBack) {
            return 0;
        }
        boolean isFront = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        return isFront ? 1 : 0;
    }

    /**
     * When enabled, each blurred bitmap from the recorder is handed to the view; disabling sets a
     * null callback on the recorder. Without a recorder nothing changes.
     */
    @Override
    public void setShadow(boolean isNeedShadow) {
        if (videoRecord != null) {
            if (isNeedShadow) {
                videoRecord.setBlurBitmapCallBack(bitmap -> showShadowBitmap(bitmap));
            } else {
                videoRecord.setBlurBitmapCallBack(null);
            }
        }
    }

    /**
     * Returns true without doing anything when the state is already 3 or there is no recorder.
     * Otherwise it pauses only while the recording flag is set: state 2 with the flag set pauses,
     * moves to state 3 and returns true, while state 2 with the flag clear returns false and keeps
     * the state.
     */
    @Override
    public boolean pauseRecord() {
        MLog.info(TAG, "jdoe-record pauseRecord() mCaptureState = " + captureState + " mVideoRecord = " + videoRecord);

        if (captureState != 3 && videoRecord != null) {
            MLog.info(TAG, "recordPresenter pauseRecord" + getRecordState());

            boolean ret = getRecordState();
            if (ret) {
                videoRecord.pauseRecord();
                setCaptureState(3);
                return true;
            } else {
                return false;
            }

        }

        return true;
    }

    @Override
    public void setEncodeType(int faceRealTimeEncodeType) {

    }

    public void onCaptureStart() {

    }

    public void onCaptureStop() {

    }

    @Override
    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        if (videoRecord != null) {
            videoRecord.setMediaInfoRequireListener(listener);
        }
    }

    /**
     * With no recorder the path is only logged and dropped, so it must be set again after
     * initVideoRecord.
     */
    @Override
    public void setRecordOutputFile(final String outputFile) {
        MLog.debug(TAG, "[combine_log] setRecordOutputFile =" + outputFile);
        if (videoRecord == null) {
            MLog.debug(TAG, "[combine_log] mVideoRecord = null");
            return;
        }
        videoRecord.setOutputPath(outputFile);
    }

    @Override
    public void setRecordSpeed(float rateToSpeed) {
        if (videoRecord != null) {
            videoRecord.setRecordSpeed(rateToSpeed);
        }
    }

    /**
     * Reports 0 when there is no recorder.
     */
    public long getRecordDuration() {
        if (videoRecord != null) {
            return videoRecord.getRecordDuration();
        }
        return 0;
    }

    /**
     * Manages two sticker slots, EFFECT and MUSIC_MAGIC, each with its own effect id, skill type
     * and callback manager. An empty path clears the chosen slot, removing its effect if the id is
     * above -1, and stores the new callback. A non-empty path resolves the effect file, picks
     * skill type 22 when a merged video is found and 8 otherwise, recreates the effect when that
     * type changes, then sends the file as slot 1 and the callback manager as slot 16.
     */
    @Override
    public void setStickerEffectFilePath(String path, GroupExpandJson.ExpressionType expressionType, OFEventCallBackManager effectCallback) {

        if (filterSession == null) {
            return;
        }
        // The model records the path even when it is empty, so clearing a sticker also clears the
        // stored path.
        if (getRecordModel() != null) {
            getRecordModel().mExpressionPath = path;
        }
        if (StringUtils.isEmpty(path)) {
            Logger.info(TAG, "begin to force clear effect= " + expressionType);
            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                if (effectStickerId > -1) {
                    Logger.info(TAG, "force clear StickerEffect= " + effectStickerId);
                    filterSession.removeEffect(effectStickerId);
                }

                effectStickerId = -1;
                effectCallBackManager = effectCallback;
            } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                if (musicStickerId > -1) {
                    Logger.info(TAG, "force clear StickerEffect= " + musicStickerId);
                    filterSession.removeEffect(musicStickerId);
                }

                musicStickerId = -1;
                musicPath = "";
                musicCallBackManager = effectCallback;
            }


        } else {
            Logger.info(TAG, "add StickerEffect= ");
            String tempEffectPath = findEffectFile(path);

            // skill type 22 is a merged-video effect, 8 a plain one
            if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
                // The skill type starts at 0, so the first non-empty path takes one of these two
                // branches; afterwards the effect is dropped and recreated only when a new file
                // switches between merged-video and plain.
                if (hasMergedVideo(tempEffectPath) && effectSkillType != 22) {
                    //移除普通表情，设置为合拍表情
                    filterSession.removeEffect(effectStickerId);
                    effectStickerId = -1;
                    effectSkillType = 22;
                } else if (!hasMergedVideo(tempEffectPath) && effectSkillType != 8) {
                    //普通表情
                    filterSession.removeEffect(effectStickerId);
                    effectStickerId = -1;
                    effectSkillType = 8;
                }

                // An id below 0 means no effect exists for this slot, whether it was never added
                // or was just removed above, so one is added with the chosen skill type.
                if (effectStickerId < 0) {
                    effectStickerId = filterSession.addEffect(effectSkillType, "-1"); //create skill type and return skill id
                }


                effectCallBackManager = effectCallback;
                effectCallBackManager.setEffectID(effectStickerId);
                Map<Integer, Object> effectParams = new HashMap<>();
                effectParams.put(1, tempEffectPath);
                effectParams.put(16, effectCallBackManager);
                filterSession.setEffectParams(effectStickerId, effectParams);

                // After the effect sticker is set, an existing music sticker is removed and added
                // again with its remembered path and callback, but only when the expression core
                // reports a current music expression and a music path is stored.
                if (musicStickerId > 0) {
                    if (AxisService.factory.get(IExpressionCore.class)
                            .getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
                        if (musicPath.length() > 0) {
                            filterSession.removeEffect(musicStickerId);
                            musicStickerId = filterSession.addEffect(musicSkillType, "-1"); //create skill type and return skill id

                            musicCallBackManager.setEffectID(musicStickerId);

                            Map<Integer, Object> musicEffectParams = new HashMap<>();
                            musicEffectParams.put(1, musicPath);
                            musicEffectParams.put(16, musicCallBackManager);
                            filterSession.setEffectParams(musicStickerId, musicEffectParams);
                        }
                    }
                }
            } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
                Logger.info(TAG, "setmagicmusicEffect= " + musicSkillType + "  " + musicStickerId);

                if (hasMergedVideo(tempEffectPath) && musicSkillType != 22) {
                    //移除普通表情，设置为合拍表情
                    filterSession.removeEffect(musicStickerId);
                    Logger.info(TAG, "removemervideo==" + musicStickerId);
                    musicStickerId = -1;
                    musicSkillType = 22;
                } else if (!hasMergedVideo(tempEffectPath) && musicSkillType != 8) {
                    //普通表情
                    filterSession.removeEffect(musicStickerId);
                    Logger.info(TAG, "remove not mervideo==" + musicStickerId);
                    musicStickerId = -1;
                    musicSkillType = 8;
                }


                if (musicStickerId < 0) {
                    musicStickerId = filterSession.addEffect(musicSkillType, "-1"); //create skill type and return skill id
                    Logger.info(TAG, " add magicmusic type==" + musicSkillType + " " + musicStickerId);
                }

                musicCallBackManager = effectCallback;
                musicCallBackManager.setEffectID(musicStickerId);


                Map<Integer, Object> effectParams = new HashMap<>();
                effectParams.put(1, tempEffectPath);
                effectParams.put(16, musicCallBackManager);

                // Remembered so the EFFECT branch above can add the music sticker again; clearing
                // the music slot resets it to empty.
                musicPath = tempEffectPath;

                filterSession.setEffectParams(musicStickerId, effectParams);
            }

            // Runs after either sticker kind is set, but checks only the effect sticker. Bit 0x01
            // of the returned skill mask sets the face-sticker flag, so a mask of 3 sets it true
            // and a mask of 2 sets it false.
            if ((effectStickerId > 0) ) {
                filterSession.queryRequireSkill(effectStickerId, new QueryRequireSkillListener() {
                    @Override
                    public void requireSkillCallback(int skill) {
                        IExpressionCore expressionCore = AxisService.factory.get(IExpressionCore.class);
                        if ((skill & 0x01) > 0) {
                            expressionCore.setIsUsingFaceSticker(true);
                        } else {
                            expressionCore.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }


        }

    }

    /*判断是否是合拍视频表情*/
    private boolean hasMergedVideo(String tempEffectPath) {
        // Each check fails closed: a missing effect file, a missing or unparsable uiinfo.conf
        // beside it, or no videoConfig.mergedVideo object all return false. Otherwise the result
        // is whether the file named by its url exists in the effect's directory; for an effect at
        // dir/a.ofeffect with url m.mp4, it checks dir/m.mp4.
        String path = tempEffectPath;
        if (!fileExists(path)) {

            return false;
        }
        File file = new File(path);
        String dirUnzip = file.getParentFile().getAbsolutePath();
        String uiinfoPath = dirUnzip + "/uiinfo.conf";
        if (!fileExists(uiinfoPath)) {

            return false;
        }
        JSONObject uiinfo = readJsonFile(uiinfoPath);
        if (uiinfo == null) {

            return false;
        }

        JSONObject videoConfig = uiinfo.optJSONObject("videoConfig");
        if (videoConfig == null) {

            return false;
        }

        JSONObject mergedVideo = videoConfig.optJSONObject("mergedVideo");

        if (mergedVideo == null) {

            return false;
        }

        String mergedVideoPath = dirUnzip + "/" + mergedVideo.optString("url");
        return fileExists(mergedVideoPath);

    }

    /**
     * Null and empty paths count as missing before any File is built.
     */
    private boolean fileExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }


    /**
     * Sticker ids use -1 for no effect. A skill type of 0 means none has been chosen yet, and an
     * empty music path means no music sticker file is remembered.
     */
    private int effectStickerId = -1;
    private int effectSkillType = 0;
    private int musicStickerId = -1;
    private int musicSkillType = 0;
    private String musicPath = "";
    /**
     * Resolution order: the first entry of effectList in effectconfig.conf inside the directory,
     * then two fixed file names, then the first .ofeffect file found by a depth-first pre-order
     * walk of the directory. If none of these is found it returns an empty string. A config that
     * fails to read or parse, or has an empty list, falls through to the next step instead of
     * failing.
     */
    private String findEffectFile(String dir) {
        String configPath = dir + File.separator + "effectconfig.conf";
        if (FileUtil.isFileExist(configPath)) {
            JSONObject effectConfig = null;
            // Lines are joined without newlines before parsing; JSON ignores whitespace between
            // tokens, so a normally formatted config parses the same.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configPath)))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                effectConfig = new JSONObject(stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (effectConfig != null) {
                try {
                    JSONArray effectArray = effectConfig.getJSONArray("effectList");
                    if (effectArray.length() > 0) {
                        String effectName = effectArray.getString(0);
                        return dir + File.separator + effectName;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String defEffect = dir + File.separator + "myeffect.ofeffect";
        if (FileUtil.isFileExist(defEffect)) {
            return defEffect;
        }
        defEffect = dir + File.separator + "effaect0.ofeffect";
        if (FileUtil.isFileExist(defEffect)) {
            return defEffect;
        }
        // Pre-order visits each directory before its contents, so a match nearer the top of a
        // branch is found before deeper files in that branch, and the first match ends the search.
        for (File f : Files.fileTraverser().depthFirstPreOrder(new File(dir))) {
            if (f.isFile() && f.getName().endsWith(".ofeffect")) {
                return f.getPath();
            }
        }
        return "";
    }

    /**
     * parse uiinfo.conf file
     */
    private JSONObject readJsonFile(String strJsonFile) {
        // Returns null for a missing file, a read error or malformed JSON; hasMergedVideo reads
        // null as no merged video.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(strJsonFile)))){
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return new JSONObject(stringBuilder.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Grows by one on every applyExpressionParams call and is never reset, so values keep rising
     * for the life of the presenter.
     */
    private int sequenceNum = 0;

    /**
     * Builds one parameter map (slot 64 the index, slot 32 the value 1, slot 128 the counter) and
     * sends it only to the slot named by the type, when that slot's id is above -1. The counter
     * advances even when nothing is sent, so two calls send 0 and 1, or skip 0 if the first found
     * no effect.
     */
    public void applyExpressionParams(int index, GroupExpandJson.ExpressionType expressionType) {
        Map<Integer, Object> param = new HashMap<>();
        param.put(64, index);
        param.put(32, 1);
        param.put(128, sequenceNum++);///再次修改临时增加一个计数器标识当前参数位于队列位置。
        if (expressionType == GroupExpandJson.ExpressionType.EFFECT) {
            if (effectStickerId > -1) {
                filterSession.setEffectParams(effectStickerId, param);
            }
        } else if (expressionType == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            if (musicStickerId > -1) {
                filterSession.setEffectParams(musicStickerId, param);
            }
        }
    }

    // id of the sticker effect that carries a merged video, or -1
    public int getStickerEffectId() {
        // The effect slot is checked first, so when both stickers use type 22 the effect sticker's
        // id is returned.
        if (effectSkillType == 22) {
            return effectStickerId;
        } else if (musicSkillType == 22) {
            return musicStickerId;
        }
        return -1;
    }

    public void setMaskVideoCallBack(int skillID, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        if (filterSession != null) {
            filterSession.setMaskVideoCallBack(skillID, callBack);
        }
    }

    @Override
    public void setFaceDetectionListener(IFaceDetectionListener listener) {
        if (videoRecord != null) {
            videoRecord.setFaceDetectionListener(listener);
        }
    }


    /**
     * Lifecycle calls are passed to the recorder only while it exists.
     */
    @Override
    public void onPause() {
        if (videoRecord != null) {
            videoRecord.onPause();
        }
    }

    @Override
    public void onResume() {
        if (videoRecord != null) {
            MLog.info(TAG, "onResume");
            videoRecord.onResume();
        }

    }

    /**
     * Face detection is turned off while the recorder still exists. Audio recording is re-enabled
     * and the listeners are detached before release, so the released recorder holds none of this
     * presenter's callbacks. The recorder and listener fields are then cleared, and the main
     * handler is emptied so queued start or stop tasks never reach the view.
     */
    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy");
        setFaceEnabled(false);
        if (videoRecord != null) {
            setEnableAudioRecord(true);
            recordListener = null;
            audioRecordListener = null;
            videoRecord.setRecordListener(null);
            videoRecord.setAudioRecordListener(null);
            videoRecord.setBlurBitmapCallBack(null);
            videoRecord.release();
            videoRecord = null;
            cameraEventCallback = null;
            errorListener = null;
        }
        if (mainHandler != null) {
            // Passing null removes every pending callback and message on this handler, including
            // startRecordTask and stopRecordTask.
            mainHandler.removeCallbacksAndMessages(null);

        }
    }

    @Override
    public void setEnableAudioRecord(boolean enableAudioRecord) {
        if (videoRecord != null) {
            MLog.debug(TAG, "setEnableAudioRecord =" + enableAudioRecord);
            videoRecord.setEnableAudioRecord(enableAudioRecord);
        }
    }

    /**
     * Returns false without a recorder; otherwise it returns the flag kept by the posted start and
     * stop tasks, which changes only once those tasks have run on the main thread.
     */
    @Override
    public boolean getRecordState() {
        if (videoRecord == null) {
            MLog.info(TAG, "getRecordState mVideoRecord =" + videoRecord);
            return false;
        }
        MLog.info(TAG, "getRecordState() isRecording = " + recording);
        return recording;
    }

    public VideoFilterPresenter getFilterManager() {
        return filterManager;
    }

    public void setFilterManager(VideoFilterPresenter filterManager) {
        this.filterManager = filterManager;
    }

    /**
     * Both filter intensity methods call the filter manager directly, so it must be set through
     * setFilterManager before either is used.
     */
    public float getFilterIntensity() {
        return filterManager.getIntensity();
    }

    public void setFilterIntensity(float filterIntensity) {
        filterManager.applyIntensity(filterIntensity);
    }

    /**
     * Returns Integer.MIN_VALUE when no recorder exists; otherwise it passes the recorder's result
     * through.
     */
    public int getTextureFrame(float[] tex, int textureID) {
        if (videoRecord != null) {
            return videoRecord.getTextureFrame(tex, textureID);
        }
        return Integer.MIN_VALUE;
    }

    public void setFaceEnabled(boolean enable) {
        if (videoRecord != null) {
            videoRecord.setFaceEnabled(enable);
        }
    }


    public NewVideoRecord getVideoRecord() {
        return videoRecord;
    }

    /**
     * Stores the value with no range check; callers rely on the plain codes 6, 2 and 3 set in this
     * class.
     */
    @Override
    public void setCaptureState(int state) {
        MLog.info(TAG, "setCaptureState = " + state);
        captureState = state;
    }

    @Override
    public int getCaptureState() {
        MLog.info(TAG, "getCaptureState = " + captureState);
        return captureState;
    }

    @Override
    public void attachView(IVideoRecordView iOptionView) {

    }

    @Override
    public void detachView() {

    }

    /**
     * Looks up the beat config for the model's music id and beat config path through the music
     * repository and returns its observable without subscribing.
     */
    @Override
    public io.reactivex.Observable<MusicBeatConfig> parseBeatConfig() {
        return MusicDataRepository.getInstance().getMusicBeatConfig(getRecordModel().mMusicId, getRecordModel().mBeatConfigPath);
    }

    public void setFilterFlag(boolean filterFlag) {
        if (filterSession != null) {
            filterSession.setFilterFlag(filterFlag);
        }
    }

    public void setFilterValue(float filterValue) {
        if (filterSession != null) {
            filterSession.setFilterValue(filterValue);
        }
    }

    /**
     * A VideoRecordException from the recorder is printed and swallowed, so the caller gets no
     * sign that preview failed to start.
     */
    public void startPreview(IVideoPreviewListener startPreviewListener) {
        if (videoRecord != null) {
            try {
                videoRecord.startPreview(startPreviewListener);
            } catch (VideoRecordException e) {
                e.printStackTrace();
            }
        }
    }

    /** All segments are gone: the recorder's background music is dropped, to be set again for the next first segment. */
    public void clearRecordData() {
        if (videoRecord != null) {
            videoRecord.clearBackgroundMusic();
        }
    }

    public void clearFilterSession() {
        if (filterSession != null) {
            filterSession.clear();
        }
    }

    /**
     * Sets the recorder to 16:9 before each snapshot, which also applies for later frames, and
     * captures at the size stored by the last initVideoRecord, 544x960 before it runs.
     */
    public void takePreviewSnapshot(String imgPath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.takePreviewSnapshot(imgPath, recordWidth, recordHeight, 0, 100, false);
        }
    }


    /**
     * Same setup as takePreviewSnapshot, but calls the recorder's original-preview snapshot.
     */
    public void takeOriginalPreviewSnapshot(String imgPath) {
        if (videoRecord != null) {
            videoRecord.setAspectRatio(AspectRatioType.ASPECT_RATIO_16_9, 0, 0);
            videoRecord.takeOriginalPreviewSnapshot(imgPath, recordWidth, recordHeight, 0, 100, false);
        }
    }

    /**
     * The model is fetched from the view on every call, so all intensities and paths are read from
     * and written to whichever model the view returns at that moment.
     */
    private RecordModel getRecordModel() {
        return view.getRecordModel();
    }

    private void showShadowBitmap(Bitmap bitmap) {
        view.setCurrentShadowBitmap(bitmap);
    }

    /**
     * These two paths are used only by resetFilter, chosen by the current camera facing.
     */
    private String frontFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/front/myeffect.ofeffect";
    private String backFilterPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/filter/back/myeffect.ofeffect";



    /**
     * Returns the session taken from the recorder, or null before initVideoRecord has run.
     */
    @Override
    public FilterSessionWrapper getFilterSessionWrapper() {
        return filterSession;
    }

    public Context getContext() {
        return context;
    }

}
