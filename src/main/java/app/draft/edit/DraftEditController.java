/*
 * Loads a draft's edit record for the edit screen and writes it back through DraftDao. initDraft
 * takes the draft id from the intent or from the shared CameraModel, then reads the EditPrivate
 * and RecordPrivate rows. It either reloads the recorded segment files into the video and audio
 * data managers (recoverDraft, then restoreMediaFromFile) or resets the edit record and copies
 * music and volume settings from the record. It also toggles FeatureFlags. The draftId,
 * draftModel, editPrivate and save-path fields set there are read by the other methods, so
 * initDraft has to run first; updateDraft, removeDraft and updateForNewDb then act on that state.
 */
package app.draft.edit;

import android.content.Intent;
import android.text.TextUtils;

import com.alrabex.datamanager.AudioDataManager;
import com.alrabex.datamanager.MediaDataExtractor;
import com.alrabex.datamanager.VideoDataManager;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.draft.DraftState;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.draft.IEditDraftController;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.model.MagicAudio;
import com.vi.minivideo.opt.EditPrivate;
import com.vi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import logging.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;

import flags.FeatureFlags;

public class DraftEditController implements IEditDraftController {

    private static final String TAG = "EditDraftController";

    /**
     * Set in initDraft, from the intent extra when draftFrom is 2 and from CameraModel otherwise.
     * -1 means no draft was found. updateForNewDb can later replace it.
     */
    private long draftId;


    /**
     * Stays null until initDraft gets past its null-intent check, so every method that uses it
     * depends on initDraft.
     */
    private DraftDao draftModel;

    /**
     * Replaced three ways: by the reset in initDraft, by the re-read that follows the reset, and
     * by updateForNewDb.
     */
    private EditPrivate editPrivate;
    /**
     * Both save fields are copied from RecordPrivate in initDraft. getVideoPath joins them, and
     * recoverDraft reads the directory through getVideoSavePath.
     */
    private String saveVideoPath;
    private String saveVideoFileName;

    private int draftFrom = 0;//draft来源

    private boolean skipDbSync = false;

    /** Whether the user changed the video on the edit screen (a filter picked...). */
    private boolean edited;


    /**
     * Tracks are imported only when open returns 0. Each import sits between begin and
     * end. The extractor is released on both paths.
     */
    public void restoreMediaFromFile(String fileName) {

        MediaDataExtractor mediaExtractor = new MediaDataExtractor();
        if (mediaExtractor.open(fileName) == 0) {
            VideoDataManager.getInstance().beginImport();
            mediaExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            VideoDataManager.getInstance().endImport();

            AudioDataManager.getInstance().beginImport();
            mediaExtractor.extract(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            AudioDataManager.getInstance().endImport();
        }
        mediaExtractor.release();
    }

    @Override
    public int initDraft(Intent intent) {

        // Returns 0 before draftModel is created, so every field keeps its default.
        if (intent == null) {
            return 0;
        }
        //init
        draftFrom = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        // With draftFrom 2 a missing extra gives -1, which the check below turns into a return of
        // 2.
        if (draftFrom == 2) {
            draftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1L);
            MLog.info(TAG, "from FROM_SKETCH draft = %s", draftId);
        } else {
            draftId = CameraModel.getInstance().getDraftId();
            MLog.info(TAG, "draft = %s", draftId);
        }
        draftModel = new DraftDao();

        // Returns 2 without touching CameraModel's stored id.
        if (draftId == -1L) {
            MLog.error(TAG, "initDraft mCurDraftId == -1");
            return 2;
        }
        //获得 编辑草稿 对象
        editPrivate = draftModel.getEditPrivate(draftId);

        if (editPrivate == null) {
            MLog.error(TAG, "initDraft mEditPrivate == null");
            // 提示草稿为空
            ToastHelper.showToastResource(R.string.record_invalid_draft);
            // On this path the shared id is reset to -1. On success, the next line stores the
            // loaded id instead.
            CameraModel.getInstance().setDraftId(-1L);
            return 0;
        }
        CameraModel.getInstance().setDraftId(draftId);
        //处理 编辑草稿

        RecordPrivate recordPrivate = draftModel.getRecordPrivate(draftId);
        // No edit-record reset or recovery has happened yet, so these paths are in place before
        // recoverDraft calls getVideoSavePath.
        saveVideoPath = recordPrivate.mSaveVideoPath;
        saveVideoFileName = recordPrivate.mSaveVideoFileName;
        //处理草稿来源
        if (draftFrom == 2) {
            MLog.info(TAG, "initDraft mDraftFrom=FROM_SKETCH");
            //判断是否断点续拍是否结束
            if (editPrivate.source == 1) {
                //应该编辑删除
                VideoDataManager.getInstance().clear();
                AudioDataManager.getInstance().clear();
                // Same pattern as the non-sketch branch below: source 1 clears both managers and
                // enables the flag; otherwise the flag is disabled.
                FeatureFlags.enable();
            } else {//草稿箱打开进入编辑
                // When no segment is restored, the method returns 2 before saving editPrivate or
                // updating the draft state.
                if (!recoverDraft()) {
                    FeatureFlags.disable();
                    return 2;
                }
                FeatureFlags.disable();
            }
        } else {
            // 清空草稿的滤镜，妙拍，变音效果
            editPrivate.mAddedEffects.clear();

            //清空草稿
            EditPrivate newEditPrivate = new EditPrivate();

            // The fresh record keeps only id, owner and parent target; every other field takes its
            // default. After saving, the row is read back, so editPrivate reflects what was
            // actually stored.
            newEditPrivate.id = editPrivate.id;
            newEditPrivate.owner = editPrivate.owner;
            newEditPrivate.parent.setTarget(editPrivate.parent.getTarget());

            // edit private 表
            draftModel.updateEditPrivate(draftId, newEditPrivate);

            // 重新获取表
            editPrivate = draftModel.getEditPrivate(draftId);
            // Only draftFrom 1 marks the reset record with source 1 and empties the managers.
            if (draftFrom == 1) {
                editPrivate.source = 1;
                VideoDataManager.getInstance().clear();
                AudioDataManager.getInstance().clear();
                FeatureFlags.enable();
            } else {
                FeatureFlags.disable();
            }
            editPrivate.timestamp = recordPrivate.timestamp;
            //还原音乐信息
            editPrivate.musicPath = recordPrivate.mMusicPath;
            editPrivate.beatConfigPath = recordPrivate.mBeatConfigPath;
            editPrivate.mMusicStartTime = recordPrivate.mMusicStartTime;
            editPrivate.mMusicSource = recordPrivate.mMusicSource;
            editPrivate.mBackMusicPath = recordPrivate.mBackMusicPath;
            editPrivate.mMagicAudioStartTime = recordPrivate.mMagicAudioStartTime;
            editPrivate.mMagicAudioPath = recordPrivate.mMagicAudioPath;
            editPrivate.mMagicAudioPathList = recordPrivate.mMagicAudioListJson;
            // The parsed list is used only to choose between the rate pairs below.
            List<MagicAudio> magicAudioList = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            // Rates (music, video): no music with magic audio gives 0/0; no music without it gives
            // 0/1.0; music with magic audio gives 0.5/0.25; music alone gives 1.0/0. Example:
            // empty musicPath, mBackMusicPath set and one magic audio entry gives 0.5 and 0.25.
            if (TextUtils.isEmpty(editPrivate.musicPath) && TextUtils.isEmpty(editPrivate.mBackMusicPath)) {
                //原声
                editPrivate.musicId = recordPrivate.mMusicId;
                editPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                editPrivate.musicName = recordPrivate.mMusicName;
                //判断是妙拍还是原声
                if (!magicAudioList.isEmpty()) {
                    //妙拍
                    editPrivate.mMusicRate = 0;
                    editPrivate.mVideoRate = 0;
                } else {
                    //原声
                    editPrivate.mMusicRate = 0;
                    editPrivate.mVideoRate = 1.0f;
                }
            } else {
                //配乐
                editPrivate.musicId = recordPrivate.mMusicId;
                editPrivate.mLocalMusic = recordPrivate.mLocalMusic;
                editPrivate.musicName = recordPrivate.mMusicName;
                if (!magicAudioList.isEmpty()) {
                    //妙拍
                    editPrivate.mMusicRate = 0.5f;
                    editPrivate.mVideoRate = 0.25f;
                } else {
                    //配乐
                    editPrivate.mMusicRate = 1.0f;
                    editPrivate.mVideoRate = 0;
                }
            }
        }
        // 游戏表情视频使用录制时的音量
        if (recordPrivate.mHasGameExpression) {
            // Recorded volumes replace the rates only when mMusicVolume is zero or more; a
            // negative value keeps the rates above. This also applies on the draftFrom 2 path.
            if (recordPrivate.mMusicVolume >= 0) {
                editPrivate.mMusicRate = recordPrivate.mMusicVolume;
                editPrivate.mVideoRate = recordPrivate.mVoiceVolume;
                editPrivate.mAudioRate = recordPrivate.mAudioVolume;
            }
        }
        editPrivate.mHasGameExpression = recordPrivate.mHasGameExpression;

        // 有配乐并且是游戏表情视频，则原声为0，配乐音量为100
        if (recordPrivate.mHasGameExpression && !TextUtils.isEmpty(editPrivate.musicPath)) {
            editPrivate.mMusicRate = 1;
            editPrivate.mVideoRate = 0;
        }
        //保存
        draftModel.updateEditPrivate(draftId, editPrivate);
        //修改状态
        draftModel.updateDraftState(draftId, 1);

        // Reached only after the record is saved and the draft state is set to 1.
        return 1;
    }


    @Override
    public boolean recoverDraft() {
        MLog.info(TAG, "recoverDraft");
        // Comes from saveVideoPath, which initDraft must already have filled.
        String videoPath = getVideoSavePath();
        String videoFileName = draftModel.getRecordPrivate(draftId).mSaveVideoFileName;
        // Segments are named dir/name_i.mp4 for i from 1 to mBreakPoints. Example: breakPoints 3
        // and name "v" check v_1.mp4, v_2.mp4 and v_3.mp4; missing files are skipped.
        int breakPoints = draftModel.getRecordPrivate(draftId).mBreakPoints;
        boolean hasRestoreMediaData = false;
        // Both managers are cleared even when no file ends up being restored.
        VideoDataManager.getInstance().clear();
        AudioDataManager.getInstance().clear();
        for (int i = 1; i <= breakPoints; i++) {
            String fileName = String.format(Locale.getDefault(), "%s/%s_%d.mp4", videoPath, videoFileName, i);
            if (FileUtil.isFileExist(fileName)) {
                MLog.info(TAG, "Recover Draft : %s", fileName);
                // With source 1, existing files are only logged and never imported, so the method
                // returns false.
                if (editPrivate.source != 1) {
                    restoreMediaFromFile(fileName);
                    hasRestoreMediaData = true;
                }
            }
        }

        // True once at least one existing segment has been imported.
        return hasRestoreMediaData;
    }

    @Override
    public void removeDraft() {
        //状态修改
        DraftState.setNeedDbSync(false);
        //删除草稿
        draftModel.deleteDraft(draftId);
        MLog.info(TAG, "Remove DraftID " + draftId);
    }

    @Override
    public void updateDraft(boolean needDbSync) {
        //状态修改
        DraftState.setNeedDbSync(needDbSync);
        //更新
        draftModel.updateEditPrivate(draftId, editPrivate);
    }

    @Override
    public void updateForNewDb(long newDraftId) {
        // Zero or negative ids are ignored, keeping the current draft and record.
        if (newDraftId <= 0) {
            return;
        }
        Logger.infoFormat(TAG, "onDbChanged %d -> %d", draftId, newDraftId);
        draftId = newDraftId;
        // Only the edit record is reloaded; the save path and file name still hold the values from
        // initDraft.
        editPrivate = draftModel.getEditPrivate(draftId);
    }

    public String getVideoPath() {
        // Example: "/a" and "v" give "/a/v.mp4" when the separator is "/".
        return saveVideoPath + File.separator + saveVideoFileName + ".mp4";
    }

    public String getVideoFileName() {
        return saveVideoFileName;
    }


    public void setSkipDbSync(boolean skipDbSync) {
        this.skipDbSync = skipDbSync;
    }




    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    @Override
    public int getDraftFrom() {
        return draftFrom;
    }

    @Override
    public long getDraftId() {
        return draftId;
    }

    @Override
    public DraftDao getDraftModel() {
        return draftModel;
    }

    @Override
    public EditPrivate getEditPrivate() {
        return editPrivate;
    }

    @Override
    public String getVideoCoverPath(long targetDraftId) {
        // A negative id returns an empty string without querying DraftDao.
        if (targetDraftId < 0) {
            return "";
        }
        return draftModel.getVideoCoverPath(targetDraftId);
    }

    @Override
    public String getVideoSavePath() {
        return saveVideoPath;
    }
}
