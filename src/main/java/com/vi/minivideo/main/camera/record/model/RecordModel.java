package com.vi.minivideo.main.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrabex.api.videorecord.VideoSurfaceView;
import com.bi.musicstore.music.MusicItem;
import com.opensource.svgaplayer.SVGAImageView;
import com.vi.minivideo.main.camera.record.capturebutton.ClickModel;
import com.vi.minivideo.main.camera.record.clip.ClipAction;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.vi.minivideo.main.camera.statistic.InspirationList;
import com.vi.minivideo.util.GsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * State of one record session, shared by the record screen's components: the segments recorded so
 * far (times in ms), music, expression and game in use, beauty levels, the controls' switches, and
 * the views that several components reach.
 */
public class RecordModel {
    public RecordComponentManager recordComponentManager;

    // views
    public ViewGroup rootView;
    public VideoSurfaceView mPreviewGLSurfaceView;
    public View mSurfaceBgView;
    public View mCloseRecordBtn;
    public ImageView mFinishBtn;
    public ImageView mDeleteVideoBtn;
    public ImageView mGameNoticeImg;
    public SVGAImageView mGameNoticeSVGA;
    public View mRecordProgressbarArea;
    public View mRecordSettingArea;
    public View mRecordMusicArea;
    public View mRecordExpressionArea;
    public View mRecordCaptureArea;

    // switches set by the expressions
    public boolean captureBtnEnable = true;
    public String captureBtnEnableHint = "";
    public boolean captureMaxTimeEnable = true;
    public boolean focusEnable = true;
    public boolean musicBtnEnable = true;
    public boolean previewBtnEnable = true;
    public boolean touchEnable = true;

    // segments and times
    public long mCaptureDuration;
    public long mTempCaptureDuration;
    public long mLastTime;
    public long mAudioLastTime;
    public long millSecond;
    public long mLastNoticeTime;
    public long mClipDuration;
    public long mCountDownTime = 60 * 1000;
    public int mCountDownProgress;
    public int mCaptureMaxTime;
    public int mCaptureMaxTimeMode;
    public int mCaptureReadyMode;
    public int mCaptureButtonStatus;
    public int mBreakPoints;
    public Stack<Integer> mBreakPointTimes = new Stack<>();
    public Stack<Integer> mClipBreakPointTimes = new Stack<>();
    public Stack<Integer> mAudioBreakPointTimes = new Stack<>();
    public List<ClipAction> mClipActions = new ArrayList<>();
    public boolean mHasStopped = true;
    public boolean mIsFinish;
    public boolean mDeleteSelected;
    public boolean mEnableAudioRecord = true;
    public boolean openCameraSucceed;
    public ClickModel mClickModel = ClickModel.CLICK;
    public float mSpeed = 1.0f;
    public int mSpeedMode = 2;
    public String mSaveVideoPath;
    public String mSaveVideoFileName;

    // camera
    public int isFacing = 1;
    public boolean isFlashOn;
    public boolean isSpeedOn;
    public boolean isShadow;
    public Bitmap mCurrentShadowBitmap;
    public Stack<String> mShadowPicturePaths = new Stack<>();
    public String mFilterName;
    public String mFilterPath;
    public float mBeautyIntensity;
    public float mThinFace;
    public float mBigEye;
    public boolean shouldRecoverBeauty;

    // music
    public MusicItem musicInfo;
    public int musicInfoStartTime;
    public int musicInfoDuration;
    public long mMusicId;
    public String mMusicName;
    public String mMusicSinger;
    public String mMusicPath;
    public String mMusicBtnIconUrl;
    public int mMusicDuration;
    public int mMusicStartTime;
    public int mLocalMusic;
    public boolean isFromMusicStore;
    public String mBeatConfigPath;
    public MusicBeatConfig mMusicBeatConfig;
    public String mBackMusicPath;
    public String mTempBackMusicPath;
    public float mMusicVolume = 1.0f;
    public float mTempMusicVolume = 1.0f;
    public float mVoiceVolume = 1.0f;
    public float mTempVoiceVolume = 1.0f;
    public float mAudioVolume = 1.0f;
    public float mTempAudioVolume = 1.0f;
    public int mAudioPlayId = -1;
    public String musicHashTag;
    public long materialHashTag;
    public String mTopicNames;

    // expression and game
    public String mExpressionId;
    public String mExpressionPath;
    public String mExpressionType;
    public String mResourceType;
    public String mMusicGroupExpressionId;
    public boolean mHasGameExpression;
    public boolean isExpressionProcessing;
    public int currentGameID = -1;
    public Stack<String> mGameDataList = new Stack<>();
    public List<MagicAudio> mMagicAudioList = new ArrayList<>();
    public String mMagicAudioPath;
    public int mMagicAudioStartTime;
    public int selectedTabInEP;
    public int tempSelectedTabInEP;
    public int waitSignal;
    /** Per segment index: the details the game reported for it. */
    public Map<Integer, LuaGameEvent.GameDetails> gameDetailMap = new LinkedHashMap<>();
    /** Per segment index: the inspirations (materials) used in it. */
    public Map<Integer, InspirationList> inspirationsMap = new LinkedHashMap<>();
    public Map<Integer, String> ofDetailMap = new LinkedHashMap<>();
    public Map<Integer, String> expressionExtendinfo = new LinkedHashMap<>();

    public String getMaterialId() {
        return mExpressionId;
    }

    public String getMaterialType() {
        return mExpressionType;
    }

    public String getResourceType() {
        return mResourceType;
    }

    /** The details of the segments still recorded, as JSON (empty when there are none). */
    public String getGameDetails() {
        synchronized (gameDetailMap) {
            return gameDetailMap.isEmpty() ? "" : GsonUtil.toJson(new ArrayList<>(gameDetailMap.values()));
        }
    }

    /** The inspirations of the segments still recorded, as JSON (empty when there are none). */
    public String getInspirations() {
        synchronized (inspirationsMap) {
            return inspirationsMap.isEmpty() ? "" : GsonUtil.toJson(new ArrayList<>(inspirationsMap.values()));
        }
    }
}
