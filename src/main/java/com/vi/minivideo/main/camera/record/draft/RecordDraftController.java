/*
 * Keeps a recording session's RecordModel in step with a stored RecordPrivate draft reached
 * through DraftDao. initDraft has to run first: it creates the DraftDao, resets the video and
 * audio data singletons, and then either inserts a new draft or loads an existing one and runs
 * recoverDraft. recoverDraft copies stored fields into the model, decodes JSON stacks and maps,
 * and re-extracts media from each segment file. updateDraft goes the other way, encoding model
 * state into the draft and saving it, while saveDraft saves with only hashtag changes. Every id
 * change is also written to the CameraModel singleton.
 */
package com.vi.minivideo.main.camera.record.draft;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alrabex.datamanager.AudioDataManager;
import com.alrabex.datamanager.MediaDataExtractor;
import com.alrabex.datamanager.VideoDataManager;
import com.vi.basesdk.Constant;
import com.vi.basesdk.util.JsonParser;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.draft.DraftState;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.vi.minivideo.main.camera.record.model.MagicAudio;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.camera.statistic.InspirationList;
import com.vi.minivideo.opt.LocalVideo;
import com.vi.minivideo.opt.RecordPrivate;
import com.vi.minivideo.util.GsonUtil;
import com.vi.minivideo.utils.DeviceUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import logging.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class RecordDraftController implements IRecordDraft {

    private RecordModel     recordModel;
    /**
     * In-memory copy of the stored draft. It is null until initDraft or updateForNewDb loads it,
     * and it stays null after initDraft when the id is not found.
     */
    private RecordPrivate   draft;
    private DraftDao        draftDao;
    /**
     * Starts at -1, the same value initDraft treats as a request to create a new draft.
     */
    private long            draftId = -1;
    /**
     * Null when the one-argument constructor is used; updateDraft checks it before reading the
     * current filter.
     */
    private RecordPresenter recordPresenter;

    public RecordDraftController(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public RecordDraftController(RecordModel recordModel, RecordPresenter mRecordPresenter) {
        this.recordModel = recordModel;
        this.recordPresenter = mRecordPresenter;
    }

    /**
     * Returns an empty HashMap for empty input so recoverDraft stores a usable map. Otherwise it
     * decodes through a TypeToken, which keeps the Integer key and GameDetails value types that
     * erasure would drop.
     */
    private Map<Integer,LuaGameEvent.GameDetails> parseGameDetails(String gameDetailsJson){
        HashMap <Integer,LuaGameEvent.GameDetails> gameDetails = new HashMap();
        if (FP.empty(gameDetailsJson)) {
            return gameDetails;
        }

        Type type = new TypeToken<Map<Integer,LuaGameEvent.GameDetails>>(){}.getType();
        return (Map<Integer,LuaGameEvent.GameDetails>) GsonUtil.fromJsonType(gameDetailsJson,type);

    }


    /**
     * Same pattern as parseGameDetails, for the inspiration statistics map.
     */
    private Map<Integer,InspirationList> parseStatisticDetails(String inspirationsJson){
        HashMap <Integer,InspirationList> inspirationsMap = new HashMap();
        if (FP.empty(inspirationsJson)) {
            return inspirationsMap;
        }
        Type type = new TypeToken<Map<Integer,InspirationList>>(){}.getType();
        return (Map<Integer,InspirationList>) GsonUtil.fromJsonType(inspirationsJson,type);

    }

    /** 将json 反解为 栈
     *
     * @param jsonValue 数据
     */
    public static Stack<Integer> parseIntStack(String jsonValue) {
        // Expects the shape toIntStackJson writes: the stack wrapped in the stackValue field of
        // StackIntJsonObj.
        MLog.info("RecordDraftController", "jsonValue:" + jsonValue);
        Stack<Integer> stack = new Stack<>();
        // Empty input yields a fresh empty stack, so recoverDraft can call size() on the
        // breakpoint stack of a draft that has none.
        if (FP.empty(jsonValue)) {
            return stack;
        }
        StackIntJsonObj stackJsonObj = JsonParser.fromJson(jsonValue, StackIntJsonObj.class);
        MLog.info("RecordDraftController", "stackValue:" + stackJsonObj.stackValue);
        return stackJsonObj.stackValue;
    }

    /** 将json 反解为 栈
     *
     * @param jsonValue 数据
     */
    public static Stack<String> parseStrStack(String jsonValue) {
        // String counterpart of parseIntStack, used for the game data list and the shadow picture
        // paths.
        Stack<String> stack = new Stack<>();
        if (FP.empty(jsonValue)) {
            return stack;
        }
        StackStrJsonObj stackJsonObj = JsonParser.fromJson(jsonValue, StackStrJsonObj.class);
        MLog.info("RecordDraftController", "convertJsonToStack4Str stackValue:" + stackJsonObj.stackValue);
        return stackJsonObj.stackValue;
    }
    /**  将栈 转换为json数据
     *
     * @param stack 栈数据
     * @return json
     */
    public static String toIntStackJson(Stack<Integer> stack) {
        // An empty stack is stored as an empty string rather than a wrapper object; parseIntStack
        // turns that back into an empty stack, so the round trip holds.
        String jsonStr = "";
        if (FP.empty(stack)) {
            return jsonStr;
        }
        StackIntJsonObj stackJsonObj = new StackIntJsonObj();
        stackJsonObj.stackValue = stack;
        jsonStr = JsonParser.toJson(stackJsonObj);
        MLog.info("RecordDraftController", "jsonStr:" + jsonStr);
        return jsonStr;
    }
    /**  将栈 转换为json数据
     *
     * @param stack 栈数据
     * @return json
     */
    public static String toStrStackJson(Stack<String> stack) {
        // Same empty-string rule as toIntStackJson, so parseStrStack restores an empty stack.
        String jsonStr = "";
        if (FP.empty(stack)) {
            return jsonStr;
        }
        StackStrJsonObj stackJsonObj = new StackStrJsonObj();
        stackJsonObj.stackValue = stack;
        jsonStr = JsonParser.toJson(stackJsonObj);
        MLog.info("RecordDraftController", "convertStackToJson4Str jsonStr:" + jsonStr);
        return jsonStr;
    }

    private void fillCoverPath() {
        // Keeps an existing cover and only searches the cover directory when none is recorded.
        if (!FP.empty(draft.mCoverPath)) {
            return;
        }
        String coverDir = draftDao.getCoverDir(draftId);
        if (FP.empty(coverDir)) {
            return;
        }
        File file = new File(coverDir);
        // Takes the first name File.list returns that ends in ".jpg". File.list gives no ordering,
        // so with several jpg files the pick is not fixed.
        String[] coverArray = file.list((dir, name) -> isJpgFile(dir,name));
        if (FP.empty(coverArray)) {
            return;
        }
        draft.mCoverPath = coverDir + File.separator + coverArray[0];
    }

    /**
     * Acts only when the stored video's stage is 32. It then sets stage 0 when backtoFirst is true
     * and 1 otherwise, through updateRecordStatus.
     */
    public void backToRecordState(boolean backtoFirst) {
        LocalVideo video = draftDao.getVideo(draftId);
        if (video != null && video.stage == 32) {
            MLog.info("RecordDraftController", "backToRecordState");
            if (backtoFirst) {
                updateRecordStatus(0);
            } else {
                updateRecordStatus(1);
            }
        }
    }

    /**
     * 清除草稿中的音乐信息
     */
    public void clearMusicInfo(){
        // Only the draft is changed; recordModel keeps its music values. A later updateDraft
        // copies them back unless mBreakPoints is still 0 or less. Fields such as mBackMusicPath
        // and mLocalMusic are left as they are.
        draft.mMusicPath = null;
        draft.mMusicStartTime = 0;
        draft.mMusicName = null;
        draft.mMusicId = 0;
        draft.mBeatConfigPath = null;

    }

    /**
     * The two data singletons are reset before anything else, so that media extracted by
     * recoverDraft starts from cleared managers. A missing id returns 0, shows a toast and sets
     * CameraModel's id to -1. An existing draft whose segments are all missing returns 2, the same
     * code as a newly created draft.
     */
    @Override
    public int initDraft(long draftId, String src) {
        VideoDataManager.getInstance().reset();
        AudioDataManager.getInstance().reset();
        draftDao = new DraftDao();

        // -1 means create: insert a row, mark the global has-draft flag, store src with stage 0,
        // then reload so draft holds what the DAO stored.
        if (draftId == -1) {
            // 更新草稿至新的草稿id
            this.draftId = draftDao.insertDraft();
            DraftState.setHasDraft(true);
            draftDao.setDraftInfo(this.draftId, src, "", 0, 1);
            draftDao.updateStage(this.draftId, 0);
            draft = draftDao.getDraft(this.draftId);
            CameraModel.getInstance().setDraftId(this.draftId);
            return 2;
        }

        this.draftId = draftId;

        draft = draftDao.getDraft(draftId);
        if (draft == null) {
            MLog.error("RecordDraftController", "invalid draft id:" + this.draftId);
            ToastHelper.showToastResource(R.string.record_invalid_draft);
            CameraModel.getInstance().setDraftId(-1);
            return 0;
        }
        CameraModel.getInstance().setDraftId(this.draftId);
        // recoverDraft fails when no segment file exists. For example, a breakpoint stack with one
        // entry gives mBreakPoints 0, so the segment loop never runs and 2 is returned.
        if (!recoverDraft()) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isFromDraft() {
        // True only when the stored video exists and its from field equals 1.
        LocalVideo video = draftDao.getVideo(draftId);
        if (video == null) return false;
        return 1 == video.from;
    }

    public void extractMediaData(String videoPath) {
        MediaDataExtractor mediaDataExtractor = new MediaDataExtractor();
        // A result of 0 from open is the only case that extracts. Video data goes to
        // VideoDataManager and then audio to AudioDataManager, each between beginWrite and
        // endWrite. release runs whether open succeeded or not.
        int result = mediaDataExtractor.open(videoPath);
        if (result == 0) {
            VideoDataManager.getInstance().beginWrite();
            mediaDataExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            VideoDataManager.getInstance().endWrite();
            AudioDataManager.getInstance().beginWrite();
            mediaDataExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            AudioDataManager.getInstance().endWrite();
        }

        mediaDataExtractor.release();
    }

    /**
     * Does nothing when no draft is loaded. Unlike updateDraft, it copies no other model fields
     * and overwrites the hashtags only when they are set (a non-empty string or a positive
     * number). It then rereads the stored row just to log it.
     */
    public void saveDraft() {
        if(draft!=null){
            if (!TextUtils.isEmpty(recordModel.musicHashTag)) {
                draft.musicHashTag = recordModel.musicHashTag;
            }
            if (recordModel.materialHashTag > 0) {
                draft.materialHashTag = recordModel.materialHashTag;
            }
            draftDao.save(draftId,draft);
            RecordPrivate temp = draftDao.getDraft(draftId);
            if(temp!=null) {
                Logger.info("sam", "savaAfter====" + temp.mMusicId + " " + temp.materialHashTag + " " + temp.id + " mDaftid=" + draftId);
            }else {
                Logger.info("sam", "savaAfter==== null mDaftid="  + draftId);
            }

        }
    }

    @Override
    public boolean recoverDraft() {
        // Needs draft to be non-null; initDraft calls this only after that check.
        recordModel.mCaptureDuration = draft.mCaptureDuration;
        recordModel.mBreakPoints = draft.mBreakPoints;
        recordModel.mLastTime = draft.mLastTime;
        recordModel.mAudioLastTime = draft.mAudioLastTime;
        recordModel.mMusicPath = draft.mMusicPath;
        recordModel.mBeatConfigPath = draft.mBeatConfigPath;
        recordModel.mBackMusicPath = draft.mBackMusicPath;
        recordModel.mMagicAudioPath = draft.mMagicAudioPath;
        recordModel.mMagicAudioStartTime = draft.mMagicAudioStartTime;
        recordModel.mMusicName = draft.mMusicName;
        recordModel.mMusicBtnIconUrl = draft.mMusicBtnIconUrl;
        recordModel.mMusicId = draft.mMusicId;
        recordModel.mLocalMusic = draft.mLocalMusic;
        recordModel.mMusicStartTime = draft.mMusicStartTime;

        recordModel.mCaptureMaxTimeMode = draft.mCaptureMaxTimeMode;
        recordModel.mCaptureMaxTime = draft.mCaptureMaxTime;

        // On devices where beauty is disabled, the stored beauty, thin-face and big-eye values are
        // ignored and zeroed.
        if (DeviceUtil.isBeautyDisabled()) {
            recordModel.mBeautyIntensity = 0;
            recordModel.mThinFace = 0;
            recordModel.mBigEye = 0;
        } else {
            recordModel.mBeautyIntensity = draft.mBeautyIntensity;
            recordModel.mThinFace = draft.mThinFace;
            recordModel.mBigEye = draft.mBigEye;
        }

        recordModel.mExpressionPath = draft.mExpressionPath;
        recordModel.mFilterPath = draft.mFilterPath;
        recordModel.mFilterName = draft.mFilterName;

        recordModel.mSpeedMode = draft.mSpeedMode;

        recordModel.mBreakPointTimes = parseIntStack(draft.mBreakPointTimes);
        recordModel.mGameDataList = parseStrStack(draft.mGameDataList);
        // Replaces the mBreakPoints copied earlier with one less than the number of breakpoint
        // times, floored at 0. Three entries give 2, and none give 0.
        recordModel.mBreakPoints = Math.max(0, recordModel.mBreakPointTimes.size() - 1);

        recordModel.mSaveVideoPath = draft.mSaveVideoPath;
        recordModel.mSaveVideoFileName = draft.mSaveVideoFileName;
        recordModel.mExpressionId = draft.mExpressionId;
        recordModel.mMusicGroupExpressionId = draft.mMusicExpressionId;
        recordModel.mExpressionType = draft.mExpressionType;
        recordModel.mResourceType = draft.mResourceType;

        synchronized (recordModel.gameDetailMap){
            recordModel.gameDetailMap = parseGameDetails(draft.gameDetailMap);
        }

        synchronized (recordModel.inspirationsMap){
            recordModel.inspirationsMap =  parseStatisticDetails(draft.inspirationsMap);
        }

        // A parse failure here is logged and leaves the model's previous value in place. A null
        // result becomes an empty LinkedHashMap.
        try{
            Type type = new TypeToken<Map<Integer,String>>(){}.getType();
            recordModel.expressionExtendinfo = (Map) GsonUtil.fromJsonType(draft.expressionExtendinfo,type);
            if (null == recordModel.expressionExtendinfo) {
                recordModel.expressionExtendinfo = new LinkedHashMap();
            }
        }catch (Exception e){
            Logger.log("RecordDraftController","expressionExtendinfo parse fail, old data="+draft.expressionExtendinfo);
        }


        // Unlike expressionExtendinfo, this parse has no catch, so anything it throws leaves
        // recoverDraft and initDraft.
        Type type = new TypeToken<Map<Integer,String>>(){}.getType();
        recordModel.ofDetailMap = (Map) GsonUtil.fromJsonType(draft.ofDetailMap,type);
        if (null == recordModel.ofDetailMap) {
            recordModel.ofDetailMap = new LinkedHashMap();
        }
        // Set to 0 rather than restored, although updateDraft stores waitSignal in the draft.
        recordModel.waitSignal = 0;
        recordModel.mShadowPicturePaths = parseStrStack(draft.mShadowPicturePaths);
        recordModel.mTopicNames = draft.mTopicNames;
        recordModel.mMagicAudioList = MagicAudio.convertJsonToMagicAudioList(draft.mMagicAudioListJson);
        recordModel.mTempBackMusicPath = draft.mTempBackMusicPath;
        recordModel.mVoiceVolume = draft.mVoiceVolume;
        recordModel.mMusicVolume = draft.mMusicVolume;
        recordModel.mAudioVolume = draft.mAudioVolume;
        recordModel.mHasGameExpression = draft.mHasGameExpression;

        recordModel.selectedTabInEP = draft.selectedTabInEP;
        recordModel.mEnableAudioRecord = draft.mEnableAudioRecord;
        recordModel.mAudioBreakPointTimes = parseIntStack(draft.mAudioBreakPointTimes);

        // Segment files are read as <path>/<name>_<i>.mp4 for i from 1 to mBreakPoints. With path
        // /a, name v and 2 breakpoints, that is /a/v_1.mp4 and /a/v_2.mp4. The main
        // <path>/<name>.mp4 is only checked for the log line.
        String mSaveVideoPath = recordModel.mSaveVideoPath;
        String mSaveVideoFileName = recordModel.mSaveVideoFileName;
        int videoCount = recordModel.mBreakPoints;


        // 判断主视频是否存在
        File firstFile = new File(String.format(Locale.getDefault(), "%s/%s.mp4", mSaveVideoPath, mSaveVideoFileName));
        boolean result = false;
        MLog.warn("RecordDraftController", "File %s isExists! %s", mSaveVideoFileName, firstFile.exists());
        // Missing segments are skipped, and result turns true once any segment exists and has its
        // media extracted.
        for (int i=1; i <= videoCount; i++) {
            String filePath = String.format(Locale.getDefault(), "%s/%s_%d.mp4", mSaveVideoPath, mSaveVideoFileName, i);
            if (!FileUtil.isFileExist(filePath)) {
                MLog.warn("RecordDraftController", "File Not Exists! %s", filePath);
                continue;
            } else {
                extractMediaData(filePath);
                result = true;
            }
        }

        return result;
    }

    /**
     * Acts only when the DAO reports the row exists. draft and draftId keep their old values after
     * the delete.
     */
    @Override
    public void removeDraft() {
        if (draftDao.exists(draftId)) {
            DraftState.setHasDraft(false);
            draftDao.delete(draftId);
        }
    }

    /**
     * The order matters: removeDraft deletes using the old draftId before initDraft(-1) replaces
     * that id with a newly inserted one.
     */
    @Override
    public void resetDraft(String src) {
        removeDraft();
        initDraft(-1, src);
    }

    @Override
    public void updateDraft( ) {

        // src is built before the null check, from the same path and name pattern recoverDraft
        // uses for the main file.
        String src = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        if (draft == null) {
            MLog.warn("RecordDraftController", "mDraft is null!");
            return;
        }
        draft.src = src;
        draft.mCaptureDuration = recordModel.mCaptureDuration;
        draft.mBreakPoints = recordModel.mBreakPoints;
        draft.mLastTime = recordModel.mLastTime;
        draft.mAudioLastTime = recordModel.mAudioLastTime;
        draft.mMusicPath = recordModel.mMusicPath;
        draft.mBeatConfigPath = recordModel.mBeatConfigPath;
        draft.mMusicStartTime = recordModel.mMusicStartTime;
        draft.mBackMusicPath = recordModel.mBackMusicPath;
        draft.mMagicAudioPath = recordModel.mMagicAudioPath;
        draft.mMagicAudioStartTime = recordModel.mMagicAudioStartTime;
        draft.mMusicName = recordModel.mMusicName;
        draft.mMusicBtnIconUrl = recordModel.mMusicBtnIconUrl;
        draft.mMusicId = recordModel.mMusicId;
        draft.mLocalMusic = recordModel.mLocalMusic;
        draft.mCaptureMaxTimeMode = recordModel.mCaptureMaxTimeMode;
        draft.mCaptureMaxTime = recordModel.mCaptureMaxTime;
        draft.mBeautyIntensity = recordModel.mBeautyIntensity;
        draft.mThinFace = recordModel.mThinFace;
        draft.mBigEye = recordModel.mBigEye;
        draft.mExpressionPath = recordModel.mExpressionPath;
        draft.mFilterPath = recordModel.mFilterPath;
        draft.mFilterName = recordModel.mFilterName;
        draft.mSpeedMode = recordModel.mSpeedMode;
        draft.isFacing = recordModel.isFacing;
        draft.mBreakPointTimes = toIntStackJson(recordModel.mBreakPointTimes);
        draft.mGameDataList = toStrStackJson(recordModel.mGameDataList);
        draft.mSaveVideoFileName = recordModel.mSaveVideoFileName;
        draft.mSaveVideoPath = recordModel.mSaveVideoPath;
        draft.mExpressionId = recordModel.mExpressionId;
        draft.mMusicExpressionId = recordModel.mMusicGroupExpressionId;
        draft.mExpressionType = recordModel.mExpressionType;
        draft.mResourceType = recordModel.mResourceType;
        draft.mShadowPicturePaths = toStrStackJson(recordModel.mShadowPicturePaths);

        // Fills the cover only when the draft has none yet.
        fillCoverPath();
        draft.materialId = recordModel.getMaterialId();
        draft.materialType = recordModel.getMaterialType();
        draft.resourceType = recordModel.getResourceType();
        draft.gameDetail = recordModel.getGameDetails();
        synchronized (recordModel.gameDetailMap){
            draft.gameDetailMap = GsonUtil.toJson(recordModel.gameDetailMap);
        }

        draft.ofDetailMap = GsonUtil.toJson(recordModel.ofDetailMap);
        draft.expressionExtendinfo =  GsonUtil.toJson(recordModel.expressionExtendinfo);
        draft.inspirations = recordModel.getInspirations();
        synchronized (recordModel.inspirationsMap){
            draft.inspirationsMap =  GsonUtil.toJson(recordModel.inspirationsMap);
        }

        draft.waitSignal = recordModel.waitSignal;
        draft.mTopicNames = recordModel.mTopicNames;
        draft.mMagicAudioListJson = MagicAudio.convertMagicAudioListToJson(recordModel.mMagicAudioList);
        draft.mTempBackMusicPath = recordModel.mTempBackMusicPath;
        draft.mVoiceVolume = recordModel.mVoiceVolume;
        draft.mMusicVolume = recordModel.mMusicVolume;
        draft.mAudioVolume = recordModel.mAudioVolume;
        draft.mHasGameExpression = recordModel.mHasGameExpression;
        draft.selectedTabInEP = recordModel.selectedTabInEP;
        draft.mEnableAudioRecord = recordModel.mEnableAudioRecord;
        draft.mAudioBreakPointTimes = toIntStackJson(recordModel.mAudioBreakPointTimes);

        // Reset to Constant.defaultValue on every update instead of being copied from the model.
        draft.mEnterRecordFrom = Constant.defaultValue;

        // Unlike saveDraft, unset hashtags are written as "" and 0, clearing any earlier values.
        if(!TextUtils.isEmpty(recordModel.musicHashTag)){
            draft.musicHashTag = recordModel.musicHashTag;
        } else {
            draft.musicHashTag = "";
        }

        if(recordModel.materialHashTag>0){
            draft.materialHashTag = recordModel.materialHashTag;
        }else{
            draft.materialHashTag = 0;
        }

        // The current filter id is appended on every call that sees a filter with a positive id.
        // For example, null plus 12 gives "12", and a later call with 15 gives "12_15".
        if (recordPresenter != null
            && recordPresenter.getFilterManager() != null
            && recordPresenter.getFilterManager().getCurrentFilter() != null
            && recordPresenter.getFilterManager().getCurrentFilter().info != null
            && recordPresenter.getFilterManager().getCurrentFilter().info.id > 0) {
            if (draft.mFilterId == null) {
                draft.mFilterId = String.valueOf(recordPresenter.getFilterManager().getCurrentFilter().info.id);
            }else {
                draft.mFilterId =draft.mFilterId + "_"+recordPresenter.getFilterManager().getCurrentFilter().info.id;
            }

        }

        // With no breakpoints recorded, the music fields just copied are cleared before the save.
        if (draft.mBreakPoints <= 0) {
            clearMusicInfo();
        }

        draftDao.save(draftId,draft);
    }



    /**
     * Ignores ids of 0 or less. Otherwise it rebinds to the given row and publishes the id to
     * CameraModel, without touching recordModel. It uses the draftDao that initDraft created.
     */
    @Override
    public void updateForNewDb(long draftId) {
        if (draftId <= 0) {
            return;
        }
        this.draftId = draftId;
        draft = draftDao.getDraft(draftId);
        CameraModel.getInstance().setDraftId(this.draftId);
    }

    /**
     * The ".jpg" suffix check is case-sensitive, so ".JPG" and ".jpeg" names do not match. The
     * directory argument is unused.
     */
    private static boolean isJpgFile(File file,String fileName){
        return fileName.endsWith(".jpg");
    }

    /**
     * Reads the save path of the given id, not of the current draftId.
     */
    @Override
    public String getSaveVideoPath(long draftId) {
        return draftDao.getSavePath(draftId);
    }

    public long getDraftId() {
        return draftId;
    }

    public boolean isDraftExist(long draftId) {
        return draftDao.exists(draftId);
    }

    /**
     * Writes the stage of the current draftId; backToRecordState uses it to write stage 0 or 1.
     */
    @Override
    public void updateRecordStatus(int type) {
        draftDao.updateStage(draftId, type);
    }

}
