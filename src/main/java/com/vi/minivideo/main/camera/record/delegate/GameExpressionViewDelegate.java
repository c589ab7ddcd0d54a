/*
 * Drives game-style expressions on the camera record screen. It loads a game package into the
 * filter session, sends the game its init and recover events as JSON, reacts to events the game
 * raises back through a Lua callback listener, and tears the game down on cancel or destroy. State
 * is split between this object (resource directory, notice geometry, saved beauty values,
 * sound-effect player) and the shared RecordModel, which holds the current game ID, music paths,
 * magic audio list and notice views. A selection arrives as a Sly message and goes through
 * addGameExpression, which ends any running game before adding the new one, and the flow finishes
 * in startGame. Cancel messages go through resetExpression, which ends the game and restores the
 * beauty effects. Notice image and SVGA updates are posted as Runnables onto the notice views
 * themselves.
 */
package com.vi.minivideo.main.camera.record.delegate;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alrabex.audio.AudioPlayEditor;
import com.alrabex.gpuimagefilter.filter.FilterSessionWrapper;
import com.alrabex.gpuimagefilter.utils.QueryRequireSkillListener;
import com.vi.basesdk.image.ImageLoader2;
import com.vi.basesdk.util.ParseUtil;
import com.vi.basesdk.util.DimenUtils;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEventListener;
import com.vi.minivideo.main.camera.record.model.MagicAudio;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.ExpressionExtInfo;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NotNull;

import expressionevent.CancelEffectEvent;
import expressionevent.GameExpressionEvent;
import expressionevent.GameStateEvent;

import app.event.ExpressionDecompressEvent;
import app.event.StickerCancelEvent;

import app.axis.AxisService;
import app.AppContext;
import logging.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

/**
 * setRecordComponent must run before any path reaches getProgressBar, and onDestroy undoes the Sly
 * subscription made in the constructor.
 */
public class GameExpressionViewDelegate {


    private RecordComponentManager recordComponent;

    private FilterSessionWrapper filterSession;
    /** 音效播放编辑器. **/
    private AudioPlayEditor audioPlayer;
    /**
     * -1 means no sound-effect clip has been added. pauseAudioPlayer and releaseAudioPlayer remove
     * the clip only when this is 0 or more, then set it back to -1.
     */
    private int audioPlayId = -1;
    private RecordModel recordModel;
    private RecordPresenter recordPresenter;
    /** 当前游戏表情及ID，没有表情时为空. **/
    private LuaGameEvent.GameDetails gameDetails;
    /** 游戏资源目录. **/
    private String expressionDir = "";
    /** 提示信息的图片地址 */
    private String noticeImgUrl = "";
    /** 提示信息显示的位置 */
    private float noticeLocationX = 0.5f;
    /**
     * Together with noticeLocationX, these are the notice centre as fractions of the screen width
     * and height. An exact value of 0.5 makes the layout methods add a centring rule on that axis.
     */
    private float noticeLocationY = 0.5f;

    /** 存储game提供的提示信息的size信息 */
    private float noticeWidth = 0f;
    /**
     * Fractions of the screen size, as with noticeWidth. A value of 0 or less makes the image fall
     * back to its bitmap size and the SVGA fall back to the size it already has.
     */
    private float noticeHeight = 0f;

    /** 提示信息的svga动画地址。  */
    private String noticeSvgaUrl = "";

    /** 未使用的提示信息参数。**/
    private float spareNoticeX = 0f;
    private float spareNoticeY = 0f;
    private float spareNoticeWidth = 0f;
    private float spareNoticeHeight = 0f;

    private LuaCallBackManager luaCallBackManager;

    /**
     * Bound to the looper of the thread that constructs this object. onSceneMusic posts to it, so
     * handleSceneMusic runs on that thread rather than inside the callback.
     */
    private Handler handler = new Handler();


    /**
     * The Lua listener is registered before Sly is subscribed, so game callbacks can reach this
     * delegate once a filter session is handed luaCallBackManager. recordPresenter must already
     * hold its filter session wrapper.
     */
    public GameExpressionViewDelegate(RecordModel recordModel, RecordPresenter recordPresenter,
                            LuaCallBackManager luaCallBackManager) {
        this.recordModel = recordModel;
        this.filterSession = recordPresenter.getFilterSessionWrapper();
        this.recordPresenter = recordPresenter;
        this.luaCallBackManager = luaCallBackManager;
        this.luaCallBackManager.addListener(luaGameEventListener);

        // 初始化sly
        Sly.Companion.subscribe(this);
    }

    public void setRecordComponent(RecordComponentManager recordComponent) {
        this.recordComponent = recordComponent;
    }

    public void onRecover() {
        recoverGame();
    }

    public void onPrepareNoOp() {
    }

    /**
     * Applies the record speed to the sound-effect player, if one exists, and to the presenter's
     * filter value.
     */
    public void onPrepare() {
        if (audioPlayer != null) {
            audioPlayer.setSpeed(recordModel.mSpeed);
        }
        recordPresenter.setFilterValue(recordModel.mSpeed);
    }

    /**
     * 恢复已选中的游戏表情
     */
    public void onRestore() {
        // Rebuilds the selected game from what RecordModel still holds. Only operation type "5" is
        // handled here, the same test used in onSelectGameExpressionItem.
        if (luaCallBackManager == null) {
            MLog.error(TAG, "onRestore mLuaCallback is null");
            return;
        }
        if ("5".equals(recordModel.mExpressionType)) {
            if (ParseUtil.isInvalidPath(recordModel.mExpressionPath)) {
                return;
            }
            // Must come before disableBeautyIfNeeded, which scans expressionDir.
            expressionDir = new File(recordModel.mExpressionPath).getParent() + "/";
            disableBeautyIfNeeded();
            AxisService.INSTANCE.getService(IExpressionCore.class).setIsUsingGameExpression(true);

            // addGame returns the new game ID. Only a positive ID gets the skill query, but
            // setGameCallback below runs in every case.
            recordModel.currentGameID = filterSession.addGame(recordModel.mExpressionPath);
            if (recordModel.currentGameID > 0) {
                filterSession.queryRequireSkill(recordModel.currentGameID, new QueryRequireSkillListener() {
                    @Override
                    public void requireSkillCallback(int skill) {
                        IExpressionCore core = AxisService.INSTANCE.getService(IExpressionCore.class);
                        // Bit 0 of skill decides the face-sticker flag. For example, skill 3 sets
                        // it to true and skill 2 sets it to false.
                        if ((skill & 0x1) > 0) {
                            //需要人脸
                            core.setIsUsingFaceSticker(true);
                        } else {
                            core.setIsUsingFaceSticker(false);
                        }
                    }
                });
            }

            filterSession.setGameCallback(recordModel.currentGameID, luaCallBackManager);
            startGame(recordModel.mExpressionId, recordModel.mExpressionType, recordModel.mResourceType);
        }
    }


    /**
     * Replaces any running game with the one packaged at extInfo.filePath. It ends the current
     * game, cancels any active expression of the same effect type, and records the new selection
     * in IExpressionCore and RecordModel. It then adds the game to the filter session and sends
     * the game its init event.
     */
    public void addGameExpression(ExpressionExtInfo extInfo) {
        MLog.debug(TAG, "addGameExpression extInfo =" + extInfo);
        if (luaCallBackManager == null) {
            MLog.error(TAG, "addGameExpression mLuaCallback is null");
            return;
        }
        if (filterSession == null) {
            MLog.error(TAG, "addGameExpression mRecordFilterSessionWrapper is null");
            return;
        }

        // extInfo must be non-null. An empty path returns before expressionDir or any other state
        // is touched.
        if (TextUtils.isEmpty(extInfo.filePath)) {
            MLog.error(TAG, "addGameExpression filePath is null");
            return;
        }
        expressionDir = new File(extInfo.filePath).getParent() + "/";
        String filePath = extInfo.filePath;

        // Ending the old game first removes it from the filter session and hides its notice views
        // before a new ID is written to recordModel.currentGameID.
        if (AxisService.INSTANCE.getService(IExpressionCore.class).isUsingGameExpression()) {
            endGameExpression();
        }

        if (ParseUtil.isInvalidPath(filePath)) {
            return;
        }

        // Posts a StickerCancelEvent for whatever expression IExpressionCore reports as current
        // for this effect type.
        dispatchEffectType(extInfo.expressionInfo.getEffectType());
        // update last expression
        AxisService.INSTANCE.getService(IExpressionCore.class).setClickPosition(0, "");
        AxisService.INSTANCE.getService(IExpressionCore.class).setIsUsingGameExpression(true);
        AxisService.INSTANCE.getService(IExpressionCore.class).setCurrentExpression(extInfo.expressionInfo, extInfo.expressionInfo.getEffectType());

        recordModel.mExpressionPath = filePath;
        // Music-magic entries keep their ID in a separate field, so selecting one leaves
        // mExpressionId as it was.
        if (extInfo.expressionInfo.getEffectType() == GroupExpandJson.ExpressionType.MUSIC_MAGIC) {
            recordModel.mMusicGroupExpressionId = extInfo.expressionInfo.mImgId;
        } else {
            recordModel.mExpressionId = extInfo.expressionInfo.mImgId;
        }
        recordModel.mExpressionType = extInfo.expressionInfo.operationType;
        recordModel.mResourceType = extInfo.expressionInfo.mResourceType;

        // Follows the same add, skill query and callback sequence as onRestore.
        recordModel.currentGameID = filterSession.addGame(filePath);
        if (recordModel.currentGameID > 0) {
            filterSession.queryRequireSkill(recordModel.currentGameID, new QueryRequireSkillListener() {
                @Override
                public void requireSkillCallback(int skill) {
                    if ((skill & 0x1) > 0) {
                        //需要人脸
                        AxisService.INSTANCE.getService(IExpressionCore.class).setIsUsingFaceSticker(true);
                    } else {
                        AxisService.INSTANCE.getService(IExpressionCore.class).setIsUsingFaceSticker(false);
                    }

                }
            });
        }

        filterSession.setGameCallback(recordModel.currentGameID, luaCallBackManager);

        startGameFromInfo(extInfo);
    }

    /**
     * Sets game state 4 through stopGameState, tells the presenter that capture started, then
     * pauses music and updates magic audio durations.
     */
    public void onStopRecording() {
        stopGameState();
        this.recordPresenter.onCaptureStart();
        pauseMusicPlayback();
    }

    /**
     * Pauses music, the sound effect and the game before restarting capture and re-enabling the
     * filter flag.
     */
    public void onResume() {
        pauseMusicPlayback();
        pauseAudioPlayer();
        pauseGameState();
        this.recordPresenter.onCaptureStart();
        if (recordModel.mCaptureDuration <= 0) {
            this.recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);
        }

        this.recordPresenter.setFilterFlag(true);
        this.recordPresenter.onCaptureStop();
    }

    /**
     * 直接设置滤镜游戏状态
     * @param gameState
     */
    public void setGameState(int gameState) {
        // Does nothing when there is no session or no positive game ID. Calls made after stopGame,
        // which sets the ID to -1, are therefore ignored.
        if (filterSession != null && recordModel.currentGameID > 0) {
            filterSession.setGameState(recordModel.currentGameID, gameState);
        }
    }

    /**
     * 停止播放音效
     */
    private void pauseAudioPlayer() {
        // Unlike releaseAudioPlayer, this keeps the player, so playAudio can reuse it.
        if (audioPlayer != null) {
            if (audioPlayId >= 0) {
                audioPlayer.removeAudio(audioPlayId);
                audioPlayId = -1;
            }

            audioPlayer.stopPlay();
        }
    }

    /**
     * The ID is reset to -1 only when a session exists. Hiding the notice views is posted to the
     * views themselves rather than done inline.
     */
    private void stopGame(int id) {
        if (filterSession != null) {
            filterSession.removeGame(id);
            recordModel.currentGameID = -1;
        }

        if (recordModel != null && recordModel.mGameNoticeImg != null) recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
    }


    public void onHide() {
        stopGameState();
        this.recordPresenter.onCaptureStart();
        pauseMusicPlayback();
    }

    /**
     * Unsubscribes first so no Sly message reaches a delegate that is being torn down. stopGame
     * runs before filterSession is cleared because it needs the session to remove the game. After
     * that, setGameState and resetExpression return without acting.
     */
    public void onDestroy() {
        // 取消sly
        Sly.Companion.unSubscribe(this);
        if (filterSession != null) {
            stopGame(recordModel.currentGameID);
            filterSession = null;
        }

        // Drops any show or hide runnables still queued on the notice views.
        if (recordModel != null && recordModel.mGameNoticeImg != null) {
            recordModel.mGameNoticeImg.removeCallbacks(showNoticeImgRunnable);
            recordModel.mGameNoticeImg.removeCallbacks(hideNoticeImgRunnable);
        }
        if (recordModel != null && recordModel.mGameNoticeSVGA != null) {
            recordModel.mGameNoticeSVGA.removeCallbacks(showNoticeSvgaRunnable);
            recordModel.mGameNoticeSVGA.removeCallbacks(hideNoticeSvgaRunnable);
        }

        releaseAudioPlayer();
        recordPresenter.onDestroy();
    }

    /**
     * 释放音效播放器
     */
    private void releaseAudioPlayer() {
        // Nulls the player, so a later playAudio builds and initialises a new one.
        if (audioPlayer != null) {
            if (audioPlayId >= 0) {
                audioPlayer.removeAudio(audioPlayId);
                audioPlayId = -1;
            }
            audioPlayer.stopPlay();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public void onPause() {
        pauseAudioPlayer();
        this.recordPresenter.onCaptureStart();
    }

    /**
     * Looks up the current expression for this type. When one exists, it posts a
     * StickerCancelEvent with that expression's operation type and effect type; otherwise it does
     * nothing.
     */
    private void dispatchEffectType(GroupExpandJson.ExpressionType type) {
        if ((AxisService.INSTANCE.getService(IExpressionCore.class).getCurrentExpression(type)) != null) {
            ExpressionInfo info = AxisService.INSTANCE.getService(IExpressionCore.class).getCurrentExpression(type);
            Sly.Companion.postMessage(new StickerCancelEvent(info.operationType, info.getEffectType()));

        }
    }

    /**
     * Sly handler for GameExpressionEvent. Items whose operation type is not "5" are handed off as
     * an ExpressionDecompressEvent and the method returns; type "5" items go to addGameExpression.
     * disableBeautyIfNeeded runs for both kinds.
     */
    @SuppressWarnings("WeakerAccess")
    @MessageBinding
    public void onSelectGameExpressionItem(final GameExpressionEvent e) {
        ExpressionExtInfo extInfo = e.extInfo;
        MLog.debug(TAG, "onSelectGameExpressionItem extInfo =" + extInfo);
        // The directory is updated only for type "5" items that have a path, and this happens
        // before disableBeautyIfNeeded scans it.
        if ("5".equals(extInfo.expressionInfo.operationType) && !TextUtils.isEmpty(extInfo.filePath)) {
            expressionDir = new File(extInfo.filePath).getParent() + "/";
        }
        disableBeautyIfNeeded();
        if (!extInfo.expressionInfo.operationType.equals("5")) {
            Sly.Companion.postMessage(new ExpressionDecompressEvent(true, extInfo));
            return;
        } else {
            addGameExpression(extInfo);
        }
    }

    /**
     * 如果游戏表情包含瘦脸类滤镜，关闭美颜、瘦脸和大眼。
     */
    private void disableBeautyIfNeeded() {
        // Decides whether the game package conflicts with the built-in beauty filters. If it does,
        // it saves the current beauty, thin-face and big-eye values and turns those effects off;
        // restoreBeauty later turns them back on.
        if (recordPresenter == null) {
            return;
        }

        String facelifftingPath = null;
        File effectDir = new File(expressionDir);
        // Looks for a file named exactly .ofeffect. The first match found is the one read below.
        if (effectDir.exists()) {
            File[] sub = effectDir.listFiles();
            for (File f : sub) {
                if (".ofeffect".equals(f.getName())) {
                    facelifftingPath = f.getAbsolutePath();
                    break;
                }
            }
        }

        // The presence of this Lua file alone is enough to disable beauty, and in that case the
        // .ofeffect content is not read.
        boolean disable = FileUtil.isFileExist(expressionDir + "/funnyfacelifting.oflua");

        if (facelifftingPath != null && !disable) {
            String[] disableKeyList = new String[6];
            disableKeyList[0] = "FaceLiftingFilter";
            disableKeyList[1] = "FaceLiftingOptFilter";
            disableKeyList[2] = "I18nFaceLiftingFilter";
            disableKeyList[3] = "ComiclFaceLiftingFilter";
            disableKeyList[4] = "BasicThinFaceFilter";
            disableKeyList[5] = "funnyfacelifting(lua)";

            try {
                File f = new File(facelifftingPath);
                // Reads the file into a buffer sized from its length and decodes it as UTF-8. Any
                // exception is logged and leaves disable unchanged.
                byte[] buff = new byte[(int)f.length()];
                FileInputStream is = new FileInputStream(f);
                is.read(buff);
                is.close();
                String content = new String(buff, "UTF-8");
                for (int i = 0; i < disableKeyList.length; i++) {
                    // Each key is matched together with its surrounding double quotes. For
                    // example, a quoted BasicThinFaceFilter matches, but a quoted
                    // BasicThinFaceFilterX does not.
                    if (content.contains("\"" + disableKeyList[i] + "\"")) {
                        disable = true;
                    }
                }
            } catch (Exception ex) {
                Logger.errorWithThrowable("GameExpressionViewDelegate", "disableBeauty error, cause:%s, message:%s", ex, ex.getCause(), ex.getMessage());
            }
        }

        if (disable) {
            savedBeautyIntensity = recordModel.mBeautyIntensity;
            savedThinFace = recordModel.mThinFace;
            savedBigEye = recordModel.mBigEye;
            recordPresenter.setBeautyEffect(false);
            recordPresenter.setThinFaceEffect(false);
            recordPresenter.setBigEyeEffect(false);
        }
    }

    /**
     * Re-enables each of the three effects when either its saved value or the model value is
     * positive, then sets a positive saved value back to -1. For example, savedThinFace 0.4 with
     * mThinFace 0 turns thin face on once, and a second call then skips it.
     */
    private void restoreBeauty() {
        if (recordPresenter != null && recordModel != null && (savedBeautyIntensity > 0 || recordModel.mBeautyIntensity > 0)) {
            recordPresenter.setBeautyEffect(true);
            if (savedBeautyIntensity > 0) {
                savedBeautyIntensity = -1;
            }
        }
        if (recordPresenter != null && recordModel != null && (savedThinFace > 0 || recordModel.mThinFace > 0)) {
            recordPresenter.setThinFaceEffect(true);
            if (savedThinFace > 0) {
                savedThinFace = -1;
            }
        }
        if (recordPresenter != null && recordModel != null && (savedBigEye > 0 || recordModel.mBigEye > 0)) {
            recordPresenter.setBigEyeEffect(true);
            if (savedBigEye > 0) {
                savedBigEye = -1;
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    @MessageBinding(scheduler = 2)
    public void onChangeExpression(GameStateEvent e) {
        MLog.debug(TAG, "onChangeExpression");
        resetExpression(GroupExpandJson.ExpressionType.EFFECT);
    }

    @SuppressWarnings("WeakerAccess")
    @MessageBinding(scheduler = 2)
    public void onCancelGameExpression(final CancelEffectEvent e) {
        MLog.debug(TAG, "onCancelGameExpression");
        resetExpression(e.getExpressionType());
        ((RecordFilterPresenter) recordPresenter.getFilterManager()).reapplyCurrentFilter();
    }


    /**
     * -1 means no value is saved. disableBeautyIfNeeded overwrites these, and restoreBeauty clears
     * the positive ones.
     */
    private float savedBeautyIntensity = -1;
    private float savedThinFace = -1;
    private float savedBigEye = -1;

    /**
     * If a game is active, ends it and clears the game flag; otherwise it cancels the current
     * expression of this type. In both cases beauty is restored and the current expression for the
     * type is cleared. Returns early once onDestroy has nulled filterSession.
     */
    private void resetExpression(GroupExpandJson.ExpressionType type) {
        if (filterSession == null) {
            return;
        }

        if (AxisService.INSTANCE.getService(IExpressionCore.class).isUsingGameExpression()) {
            endGameExpression();
            AxisService.INSTANCE.getService(IExpressionCore.class).setIsUsingGameExpression(false);
        } else {
            dispatchEffectType(type);
        }
        restoreBeauty();
        AxisService.INSTANCE.getService(IExpressionCore.class).setCurrentExpression(null, type);
    }



    private final static String TAG = "GameExpressionViewDelegate";

    /**
     * 通知游戏初始化，并记录游戏详情。
     * @param materialId
     * @param expressionType
     */
    private void startGame(String materialId, String expressionType, String resourceType) {
        // Builds the init event from the user ID, material ID, parsed resource type and the
        // current capture duration as its offset, and sends it to currentGameID. It then starts a
        // fresh GameDetails for the result that onGameEnd will attach.
        LuaGameEvent.GameInitEvent event = new LuaGameEvent.GameInitEvent();
        event.event = 0;
        event.uid = AppContext.getUid();
        event.materialId = materialId;
        event.resourceType = ParseUtil.parseValue(resourceType);
        event.offset = recordModel.mCaptureDuration;
        sendGameEvent(recordModel.currentGameID, GsonUtil.toJson(event));
        gameDetails = new LuaGameEvent.GameDetails();
        gameDetails.mId = ParseUtil.parseValue(materialId);
        // The type is "expression" only for operation type "5"; otherwise it is an empty string.
        gameDetails.mType = ("5".equals(expressionType))? TYPE_EXPRESSION :"";
        gameDetails.resourceType = ParseUtil.parseValue(resourceType);
    }
    private final static String TYPE_EXPRESSION = "expression";
    /**
     * 处理场景音乐事件
     * @param e
     */
    private void handleSceneMusic(LuaGameEvent.GameSceneMusicEvent e) {
        // Runs through handler. When the capture state is 2, the scene music is recorded as a
        // MagicAudio starting at the current capture duration, so a duration of 3500 gives
        // mStartTime 3500. The same music is also stored as the latest magic audio path. Playback
        // starts only when no background music path is set and play is 1.
        if(recordModel == null){
            return;
        }
        if (recordPresenter.getCaptureState() == 2) {
            MagicAudio mAudio = new MagicAudio();
            mAudio.mMagicAudioPath = expressionDir + e.music;
            mAudio.mStartTime = (int)recordModel.mCaptureDuration;
            recordModel.mMagicAudioList.add(mAudio);

            recordModel.mMagicAudioPath = expressionDir + e.music;
            recordModel.mMagicAudioStartTime = (int)recordModel.mCaptureDuration;
        }

        if (BlankUtil.isBlank(recordModel.mMusicPath) && e.play == 1) {
            pauseMusicPlayback();
            playMagicMusic(expressionDir + e.music);
        }
    }
    /**
     * 播放音效文件
     * @param path
     */
    public void playAudio(String path) {
        // Creates and initialises the player lazily. audioPlayId keeps the ID of the newest clip,
        // which is the one that pause and release remove.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayEditor();
            audioPlayer.init(BasicConfig.getInstance().getAppContext());
        }
        audioPlayer.setSpeed(recordModel.mSpeed);
        audioPlayId = audioPlayer.addAudio(path, 0, -1, true, 0);
        audioPlayer.startPlay();
    }


    private void startGameFromInfo(ExpressionExtInfo eei) {
        startGame(eei.expressionInfo.mImgId, eei.expressionInfo.operationType, eei.expressionInfo.mResourceType);
    }

    /**
     * 暂停表情音效，并更新魔法音效的时长。
     */
    public void pauseMusicPlayback() {
        // Passes the model's audio play ID to setVideoRecordParam only when the ID is 0 or more
        // and no background music path is set. It then sets every magic audio's duration to the
        // current capture duration.
        MLog.info(TAG, "setPauseOrStopAudioPlayer pausePlay");
        // 停止表情音效
        if (recordModel.mAudioPlayId >= 0 && BlankUtil.isBlank(recordModel.mMusicPath)) {
            recordPresenter.setVideoRecordParam(recordModel.mAudioPlayId);
        }

        for (MagicAudio audio : recordModel.mMagicAudioList) {
            audio.setDuration((int)(recordModel.mCaptureDuration));
        }
    }


    /**
     * Sets state 1 here, while stopGameState sets 4, both through setGameState, which does nothing
     * when there is no game.
     */
    public void pauseGameState() {
        setGameState(1);
    }

    public void stopGameState() {
        setGameState(4);
    }

    /**
     * 播放场景音乐
     */
    private void playMagicMusic(String audioPath) {
        // Switches the presenter's record mode to 0 before adding the file as a video segment. The
        // returned ID is stored in recordModel.mAudioPlayId, which pauseMusicPlayback uses later.
        recordPresenter.setVideoRecordMode(0);
        recordModel.mAudioPlayId = recordPresenter.addVideoSegmentWithFlag(audioPath, 0, -1L,
                false, 0, true);
    }

    /**
     * 结束当前游戏表情。
     */
    private void endGameExpression() {
        // Music state is reset and video recording paused only when there are no break points yet
        // and the music did not come from the music store. Once a segment exists, or for store
        // music, the background music is kept.
        if (AxisService.INSTANCE.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0 && !recordModel.isFromMusicStore) {
            resetMusicState();
            recordPresenter.pauseVideoRecord();
        }
        stopGame(recordModel.currentGameID);
        pauseMusicPlayback();
        pauseAudioPlayer();

        // Unlike stopGame, which posts the hide runnables, this hides both notice views
        // immediately and drops any pending show runnables. Both notice views must be non-null
        // here.
        recordModel.mGameNoticeSVGA.stopAnimation();
        recordModel.mGameNoticeSVGA.clearAnimation();
        recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeSVGA.removeCallbacks(showNoticeSvgaRunnable);
        recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        recordModel.mGameNoticeImg.removeCallbacks(showNoticeImgRunnable);
    }


    /**
     * 把游戏事件JSON发送给滤镜
     * @param gameId
     * @param gameJson
     */
    public void sendGameEvent(int gameId, String gameJson) {
        // The game is addressed by ID, and the presenter receives the JSON unchanged.
        recordPresenter.setGameWithJson(gameId, gameJson);
    }


    /**
     * 处理Lua层回调的游戏事件
     */
    private LuaGameEventListener luaGameEventListener = new LuaGameEventListener() {

        // Replays saved game data first when any exists. Volumes arrive as percentages and a
        // negative value leaves the model unchanged; for example, musicVolume 80 becomes 0.8. The
        // volume and tab updates are skipped when mHasGameExpression is set.
        @Override
        protected void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent e) {
            if (!recordModel.mGameDataList.isEmpty()) {
                recoverGame();
            }

            if (recordModel.mHasGameExpression) {
                return;
            }

            if (recordModel == null) {
                return;
            }
            if (e.audioMagicVolume >= 0) { recordModel.mTempAudioVolume = (float)e.audioMagicVolume / 100.f; }
            if (e.musicVolume >= 0) { recordModel.mTempMusicVolume = (float)e.musicVolume / 100.f; }
            if (e.voiceVolume >= 0) { recordModel.mTempVoiceVolume = (float)e.voiceVolume / 100.f; }
            recordModel.tempSelectedTabInEP = e.selectedTabInEP;
        }

        @Override
        protected void onGameStart(LuaGameEvent.GameStartEvent e) {
            // Replaces gameDetails with a new object built from the old one once a result is
            // attached. This means the object already stored in gameDetailMap is not the one the
            // next onGameEnd changes. waitSignal goes up here and down in onGameEnd.
            MLog.debug(TAG, " onGameStart event:" + e);
            if(gameDetails != null && gameDetails.gameObject != null){
                gameDetails = new LuaGameEvent.GameDetails(gameDetails);
            }
            recordModel.waitSignal++;
        }

        @Override
        protected void onGameEnd(LuaGameEvent.GameEndEvent e) {
            MLog.debug(TAG, " onGameEnd event:"+e);
            LuaGameEvent.GameObject gameObject = LuaGameEvent.GameObject.clone(e);
            // A repeated end event with the same ts is ignored, so waitSignal drops only once per
            // distinct result. The details are stored under the current break-point count,
            // replacing any earlier entry for that count, and the map is locked while it is
            // written.
            if(gameDetails.gameObject == null || gameDetails.gameObject.ts != gameObject.ts) {
                gameDetails.gameObject = gameObject;
                synchronized (recordModel.gameDetailMap) {
                    recordModel.gameDetailMap.put(recordModel.mBreakPoints, gameDetails);
                }
                recordModel.waitSignal--;
                recordPresenter.flushRecordModel();
            }
            MLog.debug(TAG, " onGameEnd mRecordModel.gameDetail:"+recordModel.gameDetailMap);
        }


        @Override
        protected void onGameVideo(LuaGameEvent.GameVideo e) {
            // Only a non-empty path with play 1 loads the video. The filter session gets the file
            // from expressionDir, seeks to 0 and takes the record speed.
            if (!e.path.isEmpty()) {
                if (e.play == 1) {
                    recordPresenter.setFilterSessionParam(expressionDir + e.path);
                    recordPresenter.seekVideoTo(0);
                    recordPresenter.setFilterValue(recordModel.mSpeed);
                    recordPresenter.setFilterFlag(true);
                    recordPresenter.onCaptureStop();
                }
            }
        }

        @Override
        protected void onBackgroundMusic(LuaGameEvent.GameMusicEvent e) {
            // Keeps existing background music unless forceReplace is nonzero. play 1 makes the
            // file the background music; otherwise it is kept only as the temporary background
            // path. example 1 also plays it through the sound-effect player.
            if(recordModel == null)
                return;
            if(recordModel.mHasGameExpression)
                return;
            if (!BlankUtil.isBlank(recordModel.mMusicPath) && e.forceReplace == 0) {
                return;
            }
            resetMusicState();
            if (e.play == 1) {
                recordModel.mMusicPath = expressionDir + e.music;
                recordModel.isFromMusicStore = false;
            } else {
                recordModel.mTempBackMusicPath = expressionDir + e.music;
            }

            if (e.example == 1) {
                playAudio(expressionDir + e.music);
            }
        }

        @Override
        protected void onSceneMusic(final LuaGameEvent.GameSceneMusicEvent e) {
            MLog.debug(TAG, " onSceneMusic event:"+e);
            // Blank music names are dropped here, before anything is posted.
            if (!BlankUtil.isBlank(e.music)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleSceneMusic(e);
                    }
                });
            }
        }

        @Override
        protected void onGameNotice(LuaGameEvent.GameNoticeEvent e) {
            MLog.debug(TAG, " onGameNotice event:" +e);
            // type 0 drives the image view and type 1 drives the SVGA view; show 0 hides the view
            // and show 1 shows it, and other values are ignored. Position and size go into fields
            // shared by both views and are read when the posted runnable lays the view out.
            if (e.type == 0) {
                if (e.show == 0) {
                    recordModel.mGameNoticeImg.post(hideNoticeImgRunnable);
                } else if (e.show == 1) {
                    noticeImgUrl = e.imgUrl;
                    noticeLocationX = e.locationX;
                    noticeLocationY = e.locationY;

                    noticeWidth = e.width;
                    noticeHeight = e.height;
                    recordModel.mGameNoticeImg.post(showNoticeImgRunnable);
                }
            } else if (e.type == 1) {
                if (e.show == 0) {
                    recordModel.mGameNoticeSVGA.post(hideNoticeSvgaRunnable);
                } else if (e.show == 1) {
                    // A new SVGA is loaded only while the view is not visible, so a show request
                    // during a visible animation is ignored.
                    if (recordModel.mGameNoticeSVGA.getVisibility() != View.VISIBLE) {
                        noticeSvgaUrl = e.imgUrl;
                        noticeLocationX = e.locationX;
                        noticeLocationY = e.locationY;

                        noticeWidth = e.width;
                        noticeHeight = e.height;
                        recordModel.mGameNoticeSVGA.post(showNoticeSvgaRunnable);
                    }
                }
            }
        }

        @Override
        protected void onGameData(LuaGameEvent.GameDataEvent e) {
            if (recordModel != null) {
                // recoverGame sends the most recently pushed entry, read through peek.
                recordModel.mGameDataList.push(e.data);
            }
        }

        @Override
        protected void onGameStatistic(LuaGameEvent.GameStatistic statistic) {
            CameraStatistics.currentGameStatistic = statistic;
        }
    };

    /**
     * Sends event 999 to the current game, with the latest saved game data when the list has any.
     * It then restarts capture and seeks to the recorded duration.
     */
    private void recoverGame() {
        LuaGameEvent.RecoverGameEvent recoverGameEvent = new LuaGameEvent.RecoverGameEvent();
        recoverGameEvent.event = 999;
        if (!recordModel.mGameDataList.isEmpty()) {
            recoverGameEvent.gameData = recordModel.mGameDataList.peek();
        }
        sendGameEvent(recordModel.currentGameID, GsonUtil.toJson(recoverGameEvent));
        this.recordPresenter.onCaptureStart();
        this.recordPresenter.seekVideoTo((int) recordModel.mCaptureDuration);
    }


    /**
     * 重置音乐参数
     */
    private void resetMusicState() {
        // Clears all background and magic music fields. If the max capture time is below the
        // mode's maximum, it is raised back and the progress bar refreshed; for example, 15000
        // under a mode maximum of 60000 becomes 60000.
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mTempBackMusicPath = null;
        recordModel.mMagicAudioPath = null;
        recordModel.mMagicAudioStartTime = 0;

        if (recordModel.mCaptureMaxTime < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            if (getProgressBar() != null) {
                getProgressBar().setProgressAndLeastPoint();
            }
        }
    }

    /**
     * Resets the view to wrap-content layout, then loads expressionDir + noticeImgUrl. On success
     * it shows the view and lays it out. Both callbacks return false, so Glide continues its
     * normal handling.
     */
    private Runnable showNoticeImgRunnable = new Runnable() {
        @Override
        public void run() {
            resetNoticeParams();
            // 加载icon显示出来
            ImageLoader2.preloadBitmap(recordModel.mGameNoticeImg.getContext(),expressionDir + noticeImgUrl,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed
                                (@Nullable GlideException e, Object model,
                                 Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady
                                (Bitmap resource, Object model, Target<Bitmap> target,
                                 DataSource dataSource, boolean isFirstResource) {
                            recordModel.mGameNoticeImg.setVisibility(View.VISIBLE);
                            MLog.info(TAG, "notice img width =" + resource.getWidth() + "; notice img height =" + resource.getHeight());
                            layoutNoticeImg(resource,
                                    resource.getWidth(),
                                    resource.getHeight());
                            return false;
                        }
                    });
        }
    };

    /**
     * 重置提示图片的布局参数
     */
    private void resetNoticeParams() {
        MLog.info(TAG, "resetNoticeParams");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        recordModel.mGameNoticeImg.setLayoutParams(lp);
    }

    /**
     * 按游戏给出的位置和大小布局提示图片。
     * @param resource
     * @param w
     * @param h
     */
    private void layoutNoticeImg(final Bitmap resource, final int w, final int h) {
        // Size is a fraction of the screen when positive, otherwise half the bitmap size treated
        // as dp. The left and top margins put the view's centre at the given screen fraction; for
        // example, screen width 1080, X 0.25 and width 200 give a left margin of 170.
        int screnWidth = DimenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext()); //获取屏幕宽
        int screnHeight = DimenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext()); //获取屏幕高

        int width = noticeWidth > 0 ?
                (int) (screnWidth * noticeWidth) : (int) DimenUtils.dipToPx((w / 2f), BasicConfig.getInstance().getAppContext());
        int height = (int) (noticeHeight > 0 ?
                screnHeight * noticeHeight : DimenUtils.dipToPx((h / 2f), BasicConfig.getInstance().getAppContext()));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeImg.getLayoutParams();

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);

        // A negative coordinate on either axis skips the margins and resets both coordinates to
        // 0.5, which then adds both centring rules.
        if (noticeLocationX >= 0 && noticeLocationY>= 0) {
            margin.setMargins((int)(screnWidth * noticeLocationX - width * 0.5),
                    (int)(screnHeight * noticeLocationY - height * 0.5) , 0, 0);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin);
        layoutParams2.width = width;
        layoutParams2.height = height;

        if (noticeLocationX == 0.5f) layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (noticeLocationY == 0.5f) layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        recordModel.mGameNoticeImg.setLayoutParams(layoutParams2);

        recordModel.mGameNoticeImg.setImageBitmap(resource);
    }

    /**
     * 加载并显示SVGA提示动画
     */
    private Runnable showNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes the view visible before decoding. On completion it sets the drawable, starts
            // the animation and then lays the view out. A missing file is logged, and the stream
            // is closed in finally.
            recordModel.mGameNoticeSVGA.setVisibility(View.VISIBLE);
            File f = new File(expressionDir + noticeSvgaUrl);
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);
                new SVGAParser(BasicConfig.getInstance().getAppContext()).
                        decodeFromInputStream(inputStream,"" , new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                                MLog.debug(GameExpressionViewDelegate.TAG, "onComplete SVGA ,time = " + System.currentTimeMillis());
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                recordModel.mGameNoticeSVGA.setImageDrawable(drawable);
                                recordModel.mGameNoticeSVGA.startAnimation();
                                layoutNoticeSvga();
                            }

                            @Override
                            public void onError() {
                            }
                        }, false);
            } catch (FileNotFoundException e) {
                MLog.error(GameExpressionViewDelegate.TAG, e);
            } finally {
                FileUtil.safeClose(inputStream);
            }
        }
    };
    /**
     * 隐藏提示图片。
     */
    private Runnable hideNoticeImgRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the view without changing its layout, so the next show runnable resets the
            // layout itself.
            recordModel.mGameNoticeImg.setVisibility(View.INVISIBLE);
        }
    };

    private Runnable hideNoticeSvgaRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the animation before hiding, which matches the inline hide in
            // endGameExpression.
            recordModel.mGameNoticeSVGA.stopAnimation();
            recordModel.mGameNoticeSVGA.clearAnimation();
            recordModel.mGameNoticeSVGA.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Unlike the image, this falls back to the view's current width and height. Those sizes feed
     * only the margin centring; the new params take the explicit size only when both fractions are
     * positive, and otherwise keep the size copied from the existing params.
     */
    private void layoutNoticeSvga() {
        int screnWidth = DimenUtils.getScreenWidth(BasicConfig.getInstance().getAppContext());
        int screnHeight = DimenUtils.getScreenHeight(BasicConfig.getInstance().getAppContext());
        int width = recordModel.mGameNoticeSVGA.getWidth();
        int height = recordModel.mGameNoticeSVGA.getHeight();

        if (this.noticeWidth > 0) {
            width = (int) (screnWidth * this.noticeWidth);
        }
        if (this.noticeHeight > 0) {
            height = (int) (screnHeight * this.noticeHeight);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordModel.mGameNoticeSVGA.getLayoutParams();

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);

        if (noticeLocationX >= 0 && noticeLocationY>= 0) {
            margin.setMargins((int)(screnWidth * noticeLocationX - width * 0.5),
                    (int)(screnHeight * noticeLocationY - height * 0.5) , 0, 0);
        } else {
            noticeLocationX = 0.5f;
            noticeLocationY = 0.5f;
        }

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin);

        if (this.noticeWidth > 0 && noticeHeight > 0) {
            layoutParams2.width = width;
            layoutParams2.height = height;
        }
        if (noticeLocationX == 0.5f) layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (noticeLocationY == 0.5f) layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

        recordModel.mGameNoticeSVGA.setLayoutParams(layoutParams2);
    }
    /**
     * Looks the component up by name on every call. It needs setRecordComponent to have run, and
     * the component must be a RecordProgressBar.
     */
    private RecordProgressBar getProgressBar() {
        return (RecordProgressBar) this.recordComponent.getComponent("RecordProgressBar");
    }
}
