/*
 * Hosts the camera recording screen. onCreate reads routed intent extras, checks permissions,
 * builds a RecordModel, RecordPresenter and RecordComponentManager, and starts the camera preview.
 * When the preview reports that it has started, a runnable posted to the main handler runs
 * delayInit once. delayInit registers the UI components by name, applies music and material from
 * the intent, and creates the draft controller. Later lifecycle callbacks, presenter callbacks,
 * results from the music store and local video pages, and Sly bus messages are forwarded to the
 * component manager and the draft controller. recordModel is the state they all share, and most
 * methods assume onCreate has already set it.
 */
package com.vi.minivideo.main.camera.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.musicstore.music.MusicItem;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.vi.baseapi.user.UserStateMessage;
import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.utils.DebouncedClickListener;
import com.vi.minivideo.laucher.InitializeManager;
import com.vi.minivideo.main.GuideRecordActivity;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.FromTypeConstants;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.filter.FilterModel;
import com.vi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.vi.minivideo.main.camera.record.component.RecordComponentManager;
import com.vi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.vi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.vi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.vi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.vi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.vi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.vi.minivideo.main.camera.record.component.material.NewMaterialMvEntryComponent;
import com.vi.minivideo.main.camera.record.component.progressbar.RecordProgressBar;
import com.vi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.vi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.vi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.vi.minivideo.main.camera.record.draft.RecordDraftController;
import com.vi.minivideo.main.camera.record.game.GameListDataPreLoadHelper;
import com.vi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.vi.minivideo.main.camera.record.game.http.BeatInfo;
import com.vi.minivideo.main.camera.record.game.http.PcmInfo;
import com.vi.minivideo.main.camera.record.model.RecordModel;
import com.vi.minivideo.main.camera.record.presenter.IVideoRecordView;
import com.vi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.vi.minivideo.main.camera.record.recordhome.RecordHomeFragment;
import com.vi.minivideo.main.camera.record.recordhome.ShootAnimationEndMessage;
import com.vi.minivideo.main.camera.record.setting.RecordNewSettingMenu;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.vi.minivideo.ofdebug.OfDebugClient;
import com.vi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.vi.minivideo.ofdebug.OfDebugEvent;
import com.vi.minivideo.opt.DbChangeMessage;
import com.vi.minivideo.utils.DeviceUtil;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import app.shadow.ShadowComponent;
import app.message.NewSettingShowEvent;
import app.message.OpenCameraFailMessage;
import app.message.RecordPreStartEvent;
import app.event.DialogVisibilityMessage;
import app.event.FinishActivityMessage;
import app.navigation.DraftNavigator;
import app.navigation.NavigationIntentParser;
import app.axis.AxisService;
import expressionevent.MusicDownloadReadyMessage;
import expressionevent.PreloadFailMessage;
import prefs.StickerStore;
import logging.Logger;
import lombok.SneakyThrows;
import preview.RecordPreviewComponent;
import extracomponent.RecordExtraComponent;
import tv.athena.annotation.MessageBinding;
import flags.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/Record/Activity/")
public class RecordActivity extends BaseActivity implements IVideoRecordView, RecordProcessComponent.OnBaseRecordViewCallBack {

    private static final String TAG = "RecordActivity";
    private static final String TAG_HOME_FRAGMENT = "tag_home_fragment";
    /**
     * 传给本地视频页的参数 Bundle 的 key
     */
    public static final String KEY_RECORD_EXTRAS = "key_record_extras";
    /**
     * 草稿的id的key
     */
    private static final String KEY_DATA_DRAFT_ID = "KEY_DATA_DRAFT_ID";

    /**
     * Static, so it outlives this instance. It is set true in onDestroy and is not reset anywhere
     * in this class.
     */
    public static boolean activityDestroyed = false;


    @Autowired(name = "materialId")
    String materialId;
    @Autowired(name = "materialType")
    String materialType;
    @Autowired(name = "materialIds")
    String materialIds;
    /**
     * Keeps 0 when the extra is missing, because the injector passes the field's current value as
     * the default.
     */
    @Autowired(name = "hashTag")
    long hashTag = 0;
    @Autowired(name = "musicTagId")
    String musicTagId;
    @Autowired(name = "musicTagLocalPath")
    String musicTagLocalPath;
    @Autowired(name = "musicTagLocalName")
    String musicTagLocalName;
    /**
     * The injector overwrites this with null when source_from is absent. initFromIntent then
     * restores "99".
     */
    @Autowired(name = "source_from")
    String sourceFrom = "99";
    /**
     * A positive value forces sourceFrom to "33" in initFromIntent. It also makes
     * preloadFailShowGameList stop a running game.
     */
    @Autowired(name = "ext_push_id")
    long extPushId = 0;

    /**
     * 录制组件的容器，除去@{@link RecordHomeFragment} 外的部分
     */
    private View recordContainer;
    private RecordPresenter recordPresenter;
    private RecordModel recordModel;
    private boolean hasPermissions;
    private RecordProcessComponent recordProcessComponent;
    /**
     * -1 means no draft. onCreate takes it from the intent extras, or failing that from saved
     * state. onNewIntent may replace it when the activity is reopened from the draft editor.
     */
    private long draftId = -1;
    private RecordDraftController draftController;
    /**
     * Set when the intent carries music_info or a music result arrives, and cleared on back press.
     * While it is set, onResume reports source "1".
     */
    private boolean fromMusic = false;

    /**
     * Makes onResume skip presenter.onResume on the first pass, because initVideoRecord has just
     * started the preview in onCreate.
     */
    private boolean firstResume = true;
    /**
     * Makes delayInit run only once, even if hideSurfaceAndInit is reached again.
     */
    private boolean delayInitPending = true;
    private RecordHomeFragment recordHomeFragment;

    /**
     * Read once, when the activity is constructed. It picks the starting camera and filter in
     * initVideoRecord, with the front camera as the default.
     */
    private boolean frontCamera = CommonPref.instance().getBoolean("pref_camera_front_state", true);//是否使用前置摄像头

    /**
     * The same instance is posted by postDelayInit and passed to removeCallbacks in onDestroy.
     */
    private Runnable delayInitRunnable = () -> hideSurfaceAndInit();


    private void showStorageNotReadyTip() {
        showShortToast(getString(R.string.no_enough_available_size));
    }

    /**
     * onNewIntent calls this to clear the filter, capture state, music and game before it applies
     * the new intent.
     */
    private void resetComponentStatus() {
        initDefaultFilter();
        refreshCapturingFlag();
        resetMusicInfo();
        resetGame();
    }

    /**
     * SneakyThrows lets checked exceptions escape without being declared. The only caller,
     * autoLoadMusicName, catches Exception. A missing duration makes parseInt throw, and the model
     * is then left unchanged.
     */
    @SneakyThrows
    private void autoLoadMusicDuration(String musicPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String mduration;
        try {
            mediaMetadataRetriever.setDataSource(musicPath);
            mduration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            // The retriever is released in finally, so it is freed even when setDataSource fails.
            mediaMetadataRetriever.release();
        }
        int mMusicDuration = Integer.parseInt(mduration);
        recordModel.mMusicDuration = mMusicDuration;
        // Whole seconds, truncated: 15500 becomes 15.
        recordModel.musicInfoDuration = mMusicDuration / 1000;
        // Music only shortens the capture limit when it is longer than 2000 and shorter than the
        // mode's limit. With a mode limit of 60000: 15000 gives a limit of 15000, while 1500 or
        // 70000 both give 60000.
        if (mMusicDuration > 2000 && mMusicDuration < recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = mMusicDuration;
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        // Before delayInit registers the progress bar this lookup can return null, and the limit
        // is then stored without redrawing the bar.
        RecordProgressBar recordProgressBar = (RecordProgressBar) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        if (recordProgressBar != null) {
            recordProgressBar.setProgressAndLeastPoint();
        }
    }

    /**
     * isFacing == 1 picks the front filter name, anything else picks the back one. Both names are
     * loaded into VideoRecordConstants by initVideoRecord, so this must run after it.
     */
    private void initDefaultFilter() {
        recordModel.mFilterName = recordModel.isFacing == 1 ? VideoRecordConstants.sourcePath : VideoRecordConstants.outputPath;
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (recordComponent != null && recordComponent instanceof RecordFilterComponent) {
            ((RecordFilterComponent) recordComponent).applyCurrentFilter();
        }
    }


    /**
     * This only runs when the intent carries extras. A missing musicTagId becomes "" instead of
     * null. The draft is saved only after initDraft has created the controller.
     */
    private void dealWithMaterialInfo() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            recordModel.materialHashTag = intent.getLongExtra("hashTag", 0);
            if (intent.hasExtra("musicTagId")) {
                recordModel.musicHashTag = intent.getStringExtra("musicTagId");
            } else {
                recordModel.musicHashTag = "";
            }
            if (draftController != null) {
                draftController.saveDraft();
            }
        }
    }

    /**
     * Does nothing without a presenter or a sample. Otherwise it pulls 512 spectrum floats from
     * the presenter and stores them as bytes on the sample.
     */
    private void fillRhythmFrequencyData(MediaSampleExtraInfo bodyInfo) {
        if (recordPresenter != null && bodyInfo != null) {
            // 音频频谱数据，512个值
            float[] audioWave = new float[512];
            byte[] bleatTablePowerMeas = new byte[512];
            recordPresenter.getTextureFrame(audioWave, 512);
            for (int i = 0; i < 512; i++) {
                // Java narrows the float to int and then keeps the low 8 bits. 0.5f gives 127.5,
                // then 127. 1.0f gives 255, stored as -1.
                byte temp = (byte) (audioWave[i] * 255);
                if (temp >= -128 && temp <= 127) {
                    bleatTablePowerMeas[i] = temp;
                }
            }
            bodyInfo.setRhythmFrequencyData(bleatTablePowerMeas);
        }
    }

    /**
     * Nine animators start together. The setting area drops in from 120dp above. The music and
     * expression areas rise from 50dp below. All of these last 300 ms. The capture area rises from
     * 175dp below over 260 ms. Every area also fades from 0 to 1 alpha.
     */
    private void playShowAnimation() {
        if (recordModel != null) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(recordModel.mRecordProgressbarArea, "alpha", 0f, 1f);
            animator1.setDuration(300);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "translationY", -DimenUtils.dpToPx(120, this), 0);
            animator2.setDuration(300);
            animator2.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator animator3 = ObjectAnimator.ofFloat(recordModel.mRecordSettingArea, "alpha", 0f, 1f);
            animator3.setDuration(300);

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "translationY", DimenUtils.dpToPx(50, this), 0);
            animator4.setDuration(300);
            animator4.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator animator5 = ObjectAnimator.ofFloat(recordModel.mRecordMusicArea, "alpha", 0, 1f);
            animator5.setDuration(300);

            ObjectAnimator animator6 = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "translationY", DimenUtils.dpToPx(50, this), 0);
            animator6.setDuration(300);
            animator6.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator animator7 = ObjectAnimator.ofFloat(recordModel.mRecordExpressionArea, "alpha", 0, 1);
            animator7.setDuration(300);

            ObjectAnimator animator8 = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "translationY", DimenUtils.dpToPx(175, this), 0);
            animator8.setDuration(260);
            animator8.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator animator9 = ObjectAnimator.ofFloat(recordModel.mRecordCaptureArea, "alpha", 0, 1);
            animator9.setDuration(260);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2, animator3, animator4, animator5, animator6, animator7, animator8, animator9);
            set.start();
        }
    }

    /**
     * 用于处理推送消息
     */
    private void processPushNotificationMessage() {

        Intent intent = getIntent();
        // Acts only when the push flag is present and true. A missing music id is passed as -1.
        if (!intent.getBooleanExtra("start_from_push_notification_to_music_srore", false)) {
            return;
        }
        int value = intent.getIntExtra("to_music_srore_id_extra", -1);
        DraftNavigator.openMusicStore(this, 5, 15, "music_from_push", value);
    }

    /**
     * 重置拍摄状态
     */
    private void refreshCapturingFlag() {
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("TopBarComponent");
        if (recordComponent != null && recordComponent instanceof TopBarComponent) {
            ((TopBarComponent) recordComponent).resetCaptureState();
        }
    }


    /**
     * A null argument means the current intent, which is how delayInit calls it. onNewIntent
     * passes the new intent, which setIntent has already made current.
     */
    private void autoLoadMusicName(Intent data) {
        try {
            if (data == null) {
                data = getIntent();
            }
            String path = data.getStringExtra("musicTagLocalPath");
            String musicId = data.getStringExtra("musicTagId");
            String musicName = data.getStringExtra("musicTagLocalName");

            // Both the music id and the path are required. The display name may be null.
            if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(path)) {
                return;
            }

            RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
            if (recordComponent != null && recordComponent instanceof MusicEntryComponent) {
                ((MusicEntryComponent) recordComponent).setMusicSource(path, musicName);
            }
            // The music source is set before the duration is read. If reading the duration fails,
            // the catch below leaves the source applied with the old capture limit.
            autoLoadMusicDuration(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param data 音乐信息
     */
    private void onChangeMusicInfo(Intent data) {
        // Without music_info nothing changes, including fromMusic.
        MusicItem musicInfo = data.getParcelableExtra("music_info");
        if (musicInfo == null) {
            return;
        }
        recordModel.musicInfo = musicInfo;
        // A missing start time or duration is passed as 0.
        int statTime = data.getIntExtra("music_start_time", 0);
        int duration = data.getIntExtra("music_record_duration", 0);
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (recordComponent != null && recordComponent instanceof MusicEntryComponent) {
            ((MusicEntryComponent) recordComponent).applyMusicInfo(musicInfo, statTime, duration);
        }
        fromMusic = true;
    }

    /**
     * Uses the injected fields, not the argument. onNewIntent re-injects before calling this, so
     * the fields hold the new intent's material ids.
     */
    private void onMaterialChange(Intent data) {
        // When both the single id and the id list are empty, the game component is left as it is.
        if (TextUtils.isEmpty(materialIds) && TextUtils.isEmpty(materialId)) {
            return;
        }
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
        if (recordComponent != null && recordComponent instanceof RecordGameComponent) {
            ((RecordGameComponent) recordComponent).updateGameParams(materialId, materialIds);
        }
    }

    /**
     * 连接 OF 调试工具
     */
    private void autoConnOfDebug() {
        if (CommonPref.instance().getBoolean("conf_key_switch", false)) {
            String connUrl = CommonPref.instance().getString("conf_key_ip");
            Boolean autoConn = CommonPref.instance().getBoolean("conf_auto_connect", false);
            // Connects only when auto-connect is on, the stored address differs from "", and the
            // client reports state 0.
            if (autoConn && !"".equals(connUrl) && OfDebugClient.INSTANCE.getCurrentState() == 0) {
                // The observer is bound to this activity's lifecycle. A failure event it receives
                // turns auto-connect off in onOfDebugStatus.
                OfDebugCmdLiveData.INSTANCE.observe(this, this::onOfDebugStatus);
                runOnUiThread(() -> connectOfDebug(connUrl));
            }
        }
    }

    /**
     * 重置音乐
     */
    private void resetMusicInfo() {
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (recordComponent != null && recordComponent instanceof MusicEntryComponent) {
            ((MusicEntryComponent) recordComponent).resetMusicSelection();
        }
    }

    /**
     * 重置游戏
     */
    private void resetGame() {
        RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
        if (recordComponent != null && recordComponent instanceof RecordGameComponent) {
            ((RecordGameComponent) recordComponent).clearGameState();
        }

    }

    /**
     * Both onPause, when finishing, and onDestroy call this, so a finishing activity reaches it
     * twice. The draft removal, component teardown and expression reset run on each call.
     */
    private void deInit() {
        MLog.info(TAG, "deInit");
        if (draftController != null) {
            draftController.removeDraft();
        }

        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onDestroy();
        }

        //清除表情包的数据,再离开录制的时候
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        // Clears the expression data shared through the service, so the next recording session
        // does not start with stale stickers.
        expressionCore.reset();
        FromTypeConstants.resetFromType();

    }

    /**
     * The order matters. Components must be registered first, because every later step looks them
     * up by name. initDraft creates the draft controller that dealWithMaterialInfo saves through.
     */
    private void delayInit() {


        MLog.info(TAG, "Start delay Init");
        // delayInit runs from a posted runnable, so the activity may already be finishing, for
        // example after the permission redirect in onCreate. In that case no component is
        // registered.
        if (isFinishing() || isDestroyed()) {
            Logger.info(TAG, "delayInit activity is finish");
            return;
        }
        dealWithComponent();
        autoLoadMusicFromIntent();
        dealWithMaterialDataFromIntent();
        initDraft();
        dealWithMaterialInfo();
        processPushNotificationMessage();
        autoLoadMusicName(null);

        MLog.info(TAG, "Finish delay Init");
    }

    /**
     * 移除录制首页 fragment
     */
    private synchronized void removeRecordFragment() {
        if (!isActivityAlive()) {
            return;
        }
        if (recordHomeFragment != null && getSupportFragmentManager().findFragmentByTag(TAG_HOME_FRAGMENT) != null) {
            // commitAllowingStateLoss lets the removal go through even after onSaveInstanceState,
            // for example when it is triggered from a music store result.
            getSupportFragmentManager().beginTransaction().remove(recordHomeFragment).commitAllowingStateLoss();
            if (recordModel != null) {
                RecordComponentManager manager = recordModel.recordComponentManager;
                if (manager != null) {
                    manager.hideRecordHomeFragment();
                }
            }
            recordHomeFragment = null;
            ((View) findViewById(R.id.record_home_fragment)).setVisibility(View.GONE);
            recordContainer.setVisibility(View.VISIBLE);
            playShowAnimation();
        }
    }


    /**
     * The components join RecordProcessComponent, which initRecordProcess added earlier.
     * onComponentsReady is called only after all of them are registered, so each component can
     * find the others by name.
     */
    private void dealWithComponent() {
        recordModel.recordComponentManager.addComponent(new MusicEntryComponent());
        recordModel.recordComponentManager.addComponent(new RecordGameComponent());
        recordModel.recordComponentManager.addComponent(new SpeedBarComponent());
        recordModel.recordComponentManager.addComponent(new RecordProgressBar());
        recordModel.recordComponentManager.addComponent(new TopBarComponent());
        recordModel.recordComponentManager.addComponent(new RecordFilterComponent());
        recordModel.recordComponentManager.addComponent(new RecordPreviewComponent());
        recordModel.recordComponentManager.addComponent(new FocusComponent());
        recordModel.recordComponentManager.addComponent(new RecordExtraComponent());
        recordModel.recordComponentManager.addComponent(new CaptureBtnComponent());
        recordModel.recordComponentManager.addComponent(new ShadowComponent());
        recordModel.recordComponentManager.addComponent(new LocalVideoComponent());
        recordModel.recordComponentManager.addComponent(new MaterialEntryComponent());
        recordModel.recordComponentManager.addComponent(new NewMaterialMvEntryComponent());

        recordModel.recordComponentManager.onComponentsReady();
    }


    /**
     * 私有：触发草稿箱读取，录制模式初始化工作
     */
    private void initDraft() {
        MLog.info(TAG, "initDraft begin");
        recordModel.mSaveVideoFileName = DeviceUtil.generateVideoFileName();
        draftController = new RecordDraftController(recordModel, recordPresenter);
        int flag = draftController.initDraft(this.draftId, recordModel.mSaveVideoFileName);

        MLog.info(TAG, "initDraft DraftID: %s SaveFileName: %s Status: %s", this.draftId, recordModel.mSaveVideoFileName, flag);
        // Status 0 closes the screen. Status 2 resolves the save path from the shared camera
        // model's draft id. Status 1 restores beauty, topics and component state. Any other value
        // only reaches the steps below.
        if (flag == 0) {
            finish();
        } else if (flag == 2) {
            recordModel.mSaveVideoPath = draftController.getSaveVideoPath(CameraModel.getInstance().getDraftId());
        } else if (flag == 1) {
            recordModel.shouldRecoverBeauty = true;
            TopicDataManager.INSTANCE.restoreTopicState(recordModel.mTopicNames);
            if (recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.onRestore();
            }
        }


        if (recordModel.recordComponentManager != null) {
            MLog.info(TAG, "initDraft end, show all component");
            recordModel.recordComponentManager.setRecordEnabled(true);
        }

        // The container stays hidden while the home fragment is showing. removeRecordFragment
        // reveals it later.
        if (recordHomeFragment == null || !recordHomeFragment.isVisible()) {
            MLog.info(TAG, "recordContainer visible");
            recordContainer.setVisibility(View.VISIBLE);
        }

        MLog.info(TAG, "initDraft end");
    }


    private void initFromIntent(Intent intent) {
        // source_from may arrive as a String or an int. getStringExtra gives null for an int
        // extra, so an int 5 is read again with getIntExtra and becomes "5". The outer catch
        // covers a read that throws.
        if (intent != null && intent.hasExtra("source_from")) {
            try {
                sourceFrom = intent.getStringExtra("source_from");
                if (sourceFrom == null) {
                    sourceFrom = "" + intent.getIntExtra("source_from", 99);
                }
            } catch (Exception e) {
                try {
                    sourceFrom = "" + intent.getIntExtra("source_from", 99);
                } catch (Exception e1) {
                    Logger.errorWithThrowable(TAG, "intent ", e1);
                }
            }
        }
        Logger.info("peter", "initFromIntent===" + sourceFrom + " " + hashTag + " " + musicTagId + " " + materialIds + "  " + musicTagLocalPath);
        // When the extra is absent the injected value is kept. That value may be null, and is then
        // replaced by "99".
        if (sourceFrom == null) {
            sourceFrom = "99";
        }
        // A push launch overrides any source: extPushId 12 gives "33", whatever source_from held.
        if (extPushId > 0) {
            sourceFrom = "33";
        }
        StickerStore.INSTANCE.setCurrentValue(sourceFrom);
    }

    private void initVideoRecord() {
        // The two filter names are read from string resources into static fields.
        // initDefaultFilter reads the same fields later.
        VideoRecordConstants.sourcePath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        VideoRecordConstants.outputPath = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_back);
        recordModel.mFilterName = frontCamera ? VideoRecordConstants.sourcePath : VideoRecordConstants.outputPath;

        recordPresenter.initVideoRecord(recordModel.mPreviewGLSurfaceView, 24000000, 30, VideoRecordConstants.getVideoWidth(), VideoRecordConstants.getVideoHeight(), frontCamera);
        recordPresenter.setRecordSpeed(recordModel.mSpeed);
        recordPresenter.setFaceEnabled(true);

        // 节奏相关参数填充
        recordPresenter.setMediaInfoRequireListener(new IMediaInfoRequireListener() {
            @Override
            public void onRequireMediaInfo(MediaSampleExtraInfo bodyInfo) {
                // The one-argument form uses the presenter's current record duration as the audio
                // time.
                onRequireMediaInfo(bodyInfo, recordPresenter.getRecordDuration());
            }

            @Override
            public void onRequireMediaInfo(MediaSampleExtraInfo bodyInfo, long audioTime) {
                // The beat config is queried only when it exists and the time is positive. The
                // lookup time is offset by the music start: a start of 3000 and an audio time of
                // 500 query 3500.
                if (recordModel.mMusicBeatConfig != null && audioTime > 0) {
                    BeatInfo rhythmInfo = recordModel.mMusicBeatConfig.findRhythmInfoBeat(recordModel.mMusicStartTime + audioTime);
                    if (rhythmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, rhythmInfo.quality);
                        bodyInfo.setRhythmQuality(rhythmInfo.quality);
                    }
                    PcmInfo pcmInfo = recordModel.mMusicBeatConfig.findRhythmInfoPcm(recordModel.mMusicStartTime + audioTime);
                    if (pcmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                        bodyInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                        bodyInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                    }
                }
                // Spectrum data is filled for every sample, even without a beat config.
                fillRhythmFrequencyData(bodyInfo);
            }
        });

        // The preview start callback only posts delayInit to the main handler.
        recordPresenter.startPreview(this::postDelayInit);
    }


    /**
     * The process component is registered and gets this activity as its view callback before the
     * preview starts and before the other components exist.
     */
    private void initRecordProcess() {
        recordProcessComponent = new RecordProcessComponent();
        recordModel.recordComponentManager.addComponent(recordProcessComponent);
        recordProcessComponent.adjustPreviewSize();
        recordProcessComponent.setViewCallBack(this);

        bindCloseButton();
    }

    private void onOfDebugStatus(OfDebugEvent event) {
        if (event == null) {
            return;
        }

        // 1 means connected. 0 means the connection failed, and auto-connect is turned off so the
        // next launch does not retry. Other values are ignored.
        switch (event.getEvent()) {
            case 1:
                showShortToast("OF debug 已连接");
                break;
            case 0:
                showShortToast("OF debug 连接失败，关闭自动连接");
                CommonPref.instance().putBoolean("conf_auto_connect", false);
                break;
        }
    }

    /**
     * Hides the background view on every call, and onStop shows it again. delayInit runs only on
     * the first call.
     */
    private void hideSurfaceAndInit() {
        recordModel.mSurfaceBgView.setVisibility(View.GONE);
        if (delayInitPending) {
            delayInit();
            delayInitPending = false;
        }
    }

    private void dealWithMaterialDataFromIntent() {

        Intent intent = getIntent();
        Bundle materialBundle = intent.getBundleExtra("bundle");
        // A bundle is built only when the intent has none and both materialId and materialType are
        // set. The bundle's materialType is the literal "expression" and resourceType is "0",
        // whatever type was injected.
        if (materialBundle == null && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
            materialBundle = new Bundle();
            materialBundle.putString("materialId", materialId);
            materialBundle.putString("materialIds", materialIds);
            materialBundle.putString("materialType", "expression");
            materialBundle.putString("resourceType", "0");
            getIntent().putExtra("bundle", materialBundle);
        }
        if (materialBundle != null) {
            // When putMaterialBundle has already added the bundle in onCreate, this step only sets
            // the from type, which may be null.
            FromTypeConstants.setFromType(materialBundle.getString("from"));
        }
    }

    /**
     * Both delayInit and onReady call this, so music from the intent can be applied through
     * onChangeMusicInfo more than once.
     */
    private void autoLoadMusicFromIntent() {
        Intent intent = getIntent();
        Parcelable musicInfo = intent.getParcelableExtra("music_info");
        if (musicInfo != null) {
            onChangeMusicInfo(intent);
        }
    }

    /**
     * Runs in onCreate right after injection, so later reads of the "bundle" extra, such as the
     * topic lookup in onResume, see the built bundle.
     */
    private void putMaterialBundle() {
        Logger.info(TAG, "mMaterialId==" + materialId + " materialIds=" + materialIds);
        Intent intent = getIntent();
        Bundle materialBundle = intent.getBundleExtra("bundle");
        if (materialBundle == null && !TextUtils.isEmpty(materialId) && !TextUtils.isEmpty(materialType)) {
            materialBundle = new Bundle();
            materialBundle.putString("materialId", materialId);
            materialBundle.putString("materialType", "expression");
            materialBundle.putString("materialIds", materialIds);
            materialBundle.putString("resourceType", "0");
            getIntent().putExtra("bundle", materialBundle);
        }
    }

    @Override
    public void onKickedOff(UserStateMessage message) {
        super.onKickedOff(message);
        if (recordProcessComponent != null) {
            recordProcessComponent.pauseForBackground();
        }
    }

    @Override
    public void onReady() {

        MLog.info(TAG, "onUIReady");
        // Skips UI-ready work when the activity is closing, for example after the
        // missing-permission redirect.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        super.onReady();

        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onUIReady();
        }

        if (BasicConfig.getInstance().isDebuggable()) {
            InitializeManager.INSTANCE.prepareBlockCanary();
        }

        boolean success = isExternalStorageReady();
        if (!success) {
            showStorageNotReadyTip();
        }
        autoLoadMusicFromIntent();

    }

    /**
     * Opens the local video page with request code 3. The tab index is passed only when the flag
     * is true.
     */
    public void openLocalVideo(boolean realTreeViewType) {
        Intent intent = new Intent(this, VideoLocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_from_mv", realTreeViewType);
        if (realTreeViewType) {
            bundle.putInt("tab", 1);
        }
        intent.putExtra(KEY_RECORD_EXTRAS, bundle);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        MLog.debug(TAG, "uiBeforeInitializeService");
    }

    @Override
    public void finish() {
        // Every close, including back and close-button paths that finish the activity, uses the
        // slide-to-top exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.slide_exit_from_top);
        MLog.info(TAG, "by finished ??");
    }

    /**
     * The result code is ignored for both request codes. Request 5 applies the chosen music and
     * removes the home fragment, but only when data is returned. Request 3 reruns initDraft and
     * then falls into the empty default case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
                if (data != null) {
                    onChangeMusicInfo(data);
                    removeRecordFragment();
                }
                break;
            case 3:
                initDraft();
            default:
                break;
        }
    }

    @MessageBinding(scheduler = 2)
    public void onAutoDownloadMusicReady(MusicDownloadReadyMessage message) {
        // The cast assumes delayInit has registered the music component. The music is applied from
        // start time 0.
        if (message != null && message.musicItem != null) {
            ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).applyMusicInfo(message.musicItem, 0, message.duration);
        }
    }

    /**
     * An open game or a visible beauty panel consumes the back press first. Otherwise the draft is
     * saved and the process component decides what happens. super.onBackPressed is not called, so
     * the activity closes only through that component.
     */
    @Override
    public void onBackPressed() {
        if (recordModel.recordComponentManager != null) {
            RecordComponent recordContext = recordModel.recordComponentManager.getComponent("RecordGameComponent");
            if (recordContext != null && recordContext instanceof RecordGameComponent && ((RecordGameComponent) recordContext).onBackPressedInGame()) {
                return;
            }
            recordContext = recordModel.recordComponentManager.getComponent("RecordFilterComponent");
            if (recordContext != null && recordContext instanceof RecordFilterComponent && ((RecordFilterComponent) recordContext).isBeautyShowing()) {
                return;
            }
        }
        boolean hasDraft = false;
        fromMusic = false;
        MLog.info(TAG, "onBackPressed mRecordProcessComponent=" + recordProcessComponent + " recordModel.mBreakPoints=" + recordModel.mBreakPoints);
        if (this.draftController != null) {
            this.draftController.updateDraft();
            hasDraft = draftController.isFromDraft();
        }
        if (recordProcessComponent != null) {
            recordProcessComponent.handleBackPressed(hasDraft);
        }
    }

    /**
     * The fields are injected before super.onCreate so every later step sees the routed extras.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info(TAG, this + " onCreate() " + savedInstanceState);
        MLog.info(TAG, "isTask %s, taskid %s", isTaskRoot(), getTaskId());
        DisplayUtil.getInstance().init(this);

        try {
            ARouter.getInstance().inject(this);
        } catch (InitException e) {
            Logger.errorWithThrowable(TAG, "ARouter inject error, cause=%s, message=%s", e, e.getCause(), e.getMessage());
            ARouter.init(this.getApplication());//初始化ARouter
            ARouter.getInstance().inject(this);
        }

        hasPermissions = hasAllPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without all four permissions the extras are handed to the guide screen and this activity
        // finishes. onCreate still runs to the end, and onReady and delayInit then return early.
        if (!hasPermissions) {
            Intent intent = new Intent(this, GuideRecordActivity.class);
            intent.replaceExtras(getIntent());
            startActivity(intent);
            finish();
        }
        setFullScreen();
        setStatusBarColorCompat(R.color.transparent);
        // Full screen and the transparent status bar are set before the base onCreate.
        super.onCreate(savedInstanceState);
        putMaterialBundle();

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View contentView = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
        setContentView(contentView);
        recordContainer = contentView.findViewById(R.id.record_container_lay);
        // The presenter, the model and the component manager must exist before initRecordProcess
        // and initVideoRecord, which both use recordModel.
        recordPresenter = new RecordPresenter(this, this);
        recordModel = new RecordModel();

        recordModel.recordComponentManager = new RecordComponentManager(recordModel, recordPresenter, contentView, this);
        initRecordProcess();
        initVideoRecord();
        //针对草稿界面恢复录制
        if (getIntent().getExtras() != null) {
            draftId = getIntent().getExtras().getLong(KEY_DATA_DRAFT_ID, -1);
            MLog.info(TAG, "onCreate extras != null" + draftId);
        }
        // Saved state is read only when the extras gave no draft id. An extras id of 7 wins even
        // if saved state holds 9.
        if (savedInstanceState != null && draftId < 0) {
            draftId = savedInstanceState.getLong(KEY_DATA_DRAFT_ID, -1);
            MLog.info(TAG, "getdraftid from savetanceStates==" + draftId);
        }
        autoConnOfDebug();
        GameListDataPreLoadHelper.preLoadGameList();
        Parcelable musicInfo = getIntent().getParcelableExtra("music_info");
        if (musicInfo != null) {
            fromMusic = true;
        }
        // Clears the static sticker-game flag so each new screen starts with it off.
        RecordNewSettingMenu.stickerGameActive = false;
        initFromIntent(getIntent());
        Map<String, String> map = new HashMap<>();
        map.put("key1", sourceFrom);
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0008", map);
        RapidBoot.sTicker.stop("RecordActivity onCreate");
    }

    @MessageBinding
    public void onDBChange(DbChangeMessage message) {
        if (message == null) {
            return;
        }
        // Assumes the message carries an entity. The draft controller only exists after initDraft.
        long id = message.entity.id;
        if (draftController != null) {
            draftController.updateForNewDb(id);
        }
    }

    @Override
    public void onDeleteSegment() {
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onDeleteSegment();
        }
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy()");
        // Removes the pending init runnable before teardown, so delayInit is not queued against
        // destroyed components.
        if (delayInitRunnable != null && recordContainer != null) {
            Logger.warn(TAG, "remove delayRunnable");
            recordContainer.removeCallbacks(delayInitRunnable);
        }
        deInit();
        super.onDestroy();
        activityDestroyed = true;
        // Clears the shared filter selection. onRestart would otherwise re-apply it to the next
        // session.
        FilterModel.getInstance().setSelectedItem(null);
    }

    @MessageBinding
    public void onFinishAcitivty(FinishActivityMessage event) {
        MLog.info(TAG, "Finish Record Activity!");
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before inject so the injector reads the new extras. String fields
        // missing from the new intent become null, while hashTag and extPushId keep their previous
        // values.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        MLog.info(TAG, this + " onNewIntent()  intent = " + intent);
        super.onNewIntent(intent);
        // Component state is reset before the new intent's music, draft and material are applied.
        resetComponentStatus();
        NavigationIntentParser.INSTANCE.handlePushNotification(this, intent);
        Parcelable musicInfo = intent.getParcelableExtra("music_info");
        if (musicInfo != null) {
            onChangeMusicInfo(intent);
        } else if ("FROM_EDIT_DRAFT".equals(intent.getStringExtra("record_from"))) {
            // A repeat or non-positive id is ignored. Before delay init, the id is only stored for
            // initDraft to pick up. Otherwise the current draft is replaced only if it exists.
            long newDraftId = intent.getLongExtra(KEY_DATA_DRAFT_ID, -1);
            if (this.draftId == newDraftId || newDraftId <= 0) {
                MLog.info(TAG, "Draft NO Changed %s", this.draftId);
            } else {
                if (draftController == null) {
                    MLog.info(TAG, "Had Not init, Draft Changed %s -> %s, Draft", this.draftId, newDraftId);
                    this.draftId = newDraftId;
                } else {
                    if (draftController.isDraftExist(this.draftId)) {
                        MLog.info(TAG, "remove pre empty draft, reinit ", this.draftId, newDraftId);
                        draftController.removeDraft();
                        this.draftId = newDraftId;
                        // initDraft creates a new controller and file name for the new draft id.
                        initDraft();
                    } else {
                        MLog.info(TAG, "Cur Draft valid, Skip recover draft: %s", newDraftId);
                    }
                }
            }
        }
        // Recomputes sourceFrom from the re-injected fields and the new extras before it is
        // reported below.
        initFromIntent(intent);

        autoLoadMusicName(intent);

        dealWithMaterialInfo();

        onMaterialChange(intent);
        Map<String, String> map = new HashMap<>();
        map.put("key1", sourceFrom);
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0008", map);

    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.info(TAG, "onPause");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onPause();
        }
        // A finishing activity is torn down here, without waiting for onDestroy.
        if (this.isFinishing()) {
            MLog.info(TAG, "isFinishing()");
            deInit();
        }
    }


    @MessageBinding(scheduler = 2)
    public void onRecordDialogsShow(DialogVisibilityMessage message) {
        boolean show = message.isShowWithAnim();
        MLog.info(TAG, "[onExpressionShow] showWithAnim = " + show);
        // Only a dialog hidden without animation restores the home UI. This assumes the process
        // component set up in onCreate.
        if (!show) {
            recordProcessComponent.restoreHomeUi();
        }
    }

    /**
     * 同步录制进度
     */
    @Override
    public void onRecordProgress(float seconds) {
        MLog.debug(TAG, "onRecordProgress :" + seconds);
        // The cast and the call assume the progress bar component was registered by delayInit.
        final RecordProgressBar progressBarComponent = (RecordProgressBar) recordModel.recordComponentManager.getComponent("RecordProgressBar");
        progressBarComponent.updateProgressFromSdk(seconds);
    }


    @Override
    public void onRecordStart() {
        MLog.info(TAG, "onRecordStart ; captureState =" + recordPresenter.getCaptureState());
        // The process component's UI is prepared before the other components are told that
        // recording started.
        recordProcessComponent.prepareRecordUi();
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStart();
        }
    }

    @Override
    public void onRecordStop() {
        MLog.debug(TAG, "onRecordStop");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStop();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        //设置当前选中的滤镜
        if (FilterModel.getInstance().getSelectedItem() != null) {
            recordPresenter.getFilterManager().updateCheckedState(FilterModel.getInstance().getSelectedItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        FeatureFlags.refresh();

        // The first resume skips the presenter because the preview was just started in onCreate.
        // Later resumes restart it.
        if (!firstResume) {
            if (recordPresenter != null) {
                recordPresenter.onResume();
            }
        }

        firstResume = false;
        if (recordModel != null && recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onResume();
        }
        // The draft controller is told whether the home fragment is visible, so it can return to
        // the right recording state.
        if (draftController != null) {
            boolean recordHomeVisible = recordHomeFragment != null ? recordHomeFragment.isVisible() : false;
            draftController.backToRecordState(recordHomeVisible);
        }
        // Statistics are reported only when no home fragment is held, none is attached under the
        // tag, or the attached one is hidden.
        if ((recordHomeFragment == null) || getSupportFragmentManager().findFragmentByTag(TAG_HOME_FRAGMENT) == null || getSupportFragmentManager().findFragmentByTag(TAG_HOME_FRAGMENT).isHidden()) {
            String source = "2";
            // This local shadows the sourceFrom field and holds jump_command_from. "2" or "3" give
            // source "4", "1" gives "3", "4" gives "5", and anything else stays "2". fromMusic
            // then overrides all of them with "1".
            String sourceFrom = getIntent().getStringExtra("jump_command_from");
            if ("2".equals(sourceFrom) || "3".equals(sourceFrom)) {
                source = "4";
            } else if ("1".equals(sourceFrom)) {
                source = "3";
            }else if ("4".equals(sourceFrom)){
                source = "5";
            }
            if (fromMusic) {
                source = "1";
            }
            String topic = null;
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (null != bundle) {
                topic = bundle.getString("topic");
            }
            CameraStatistics.reportTwoTexts(source, topic);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, "onSaveInstanceStatue=====");
        // Only a positive draft id is saved. onCreate reads it back when the intent extras give
        // none.
        if (draftController != null && draftController.getDraftId() > 0) {
            outState.putLong(KEY_DATA_DRAFT_ID, draftController.getDraftId());
            Logger.info(TAG, " save draftID=" + draftController.getDraftId() + " into bundle");
        }
    }

    @MessageBinding
    public void onSetingNewShowEvent(NewSettingShowEvent event) {
        Logger.info("peter", "onNewSettingMenuShow");
        setFullScreen();
        setStatusBarColorCompat(R.color.transparent);
    }

    @Override
    protected void onStop() {
        MLog.info(TAG, "onStop");
        super.onStop();
        // Shows the background view over the surface while stopped. hideSurfaceAndInit hides it
        // again.
        if (recordModel != null && recordModel.mSurfaceBgView != null) {
            recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onStop();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is re-applied each time the window regains focus, since dialogs or other
        // windows can clear it.
        if (hasFocus) {
            setFullScreen();
            setStatusBarColorCompat(R.color.transparent);
        }
    }

    @MessageBinding
    public void openCameraFail(OpenCameraFailMessage message) {
        Logger.info(TAG, " openCameraFail " + message);
        // Acts only below API level 23 and only when the camera permission check fails. Confirming
        // the dialog closes the screen and opens this app's system settings page in a new task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!hasCameraPermission(true)) {
                checkCameraAndMicWithDialog(true, new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void preStartRecord() {
        // Components are notified before the pre-start event goes out on the Sly bus.
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onPreStartRecord();
        }
        tv.athena.core.sly.Sly.Companion.send(new RecordPreStartEvent());
    }

    @Override
    public void preStopRecord() {
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        // Applies only while a game expression is in use. A positive temporary tab becomes the
        // selected tab.
        if (expressionCore.isUsingGameExpression()) {
            if (recordModel.tempSelectedTabInEP > 0) {
                recordModel.selectedTabInEP = recordModel.tempSelectedTabInEP;
            }

            // On the first stop with a game expression, the temporary music path and volumes are
            // copied into the live fields and the flag is set, so later stops skip this copy.
            if (!recordModel.mHasGameExpression) {
                recordModel.mBackMusicPath = recordModel.mTempBackMusicPath;
                recordModel.mVoiceVolume = recordModel.mTempVoiceVolume;
                recordModel.mAudioVolume = recordModel.mTempAudioVolume;
                recordModel.mMusicVolume = recordModel.mTempMusicVolume;
                recordModel.mHasGameExpression = true;
            }
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onPreStopRecord();
        }
    }

    @MessageBinding
    public void preloadFailShowGameList(PreloadFailMessage event) {
        // Only push launches, where extPushId is positive, react to a preload failure. The
        // instanceof check also rules out a missing component.
        if (extPushId > 0) {//如果有定向推送加载失败，跳转到游戏列表
            RecordComponent recordComponent = recordModel.recordComponentManager.getComponent("RecordGameComponent");
            if (recordComponent instanceof RecordGameComponent) {
                ((RecordGameComponent) recordComponent).stopGameIfRunning();
            }
        }
    }

    @Override
    public void recordFinish() {
        // The component manager is told that recording finished.
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordFinish();
        }
    }

    @Override
    public void updateDraft() {
        // Before initDraft creates the controller, draft and status updates from the presenter are
        // dropped.
        if (draftController != null) {
            draftController.updateDraft();
        }
    }

    @Override
    public void updateRecordStatus(int status) {
        if (draftController != null) {
            draftController.updateRecordStatus(status);
        }
    }

    private void bindCloseButton() {
        // Bound in onCreate through initRecordProcess, so it is set before any component from
        // delayInit exists.
        recordModel.mCloseRecordBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onRapidClick() {

            }

            @Override
            protected void onDebouncedClick(View v) {
                //处理连续点击
                if (CommonUtils.isFastClick(800)) {
                    return;
                }

                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("closeclick ");
                logBuilder.append("mRecordProcessComponent").append(" = ").append(recordProcessComponent);
                logBuilder.append(" mRecordDraftController").append(" = ").append(draftController);
                logBuilder.append(" recordModel.mBreakPoints=").append(recordModel.mBreakPoints);
                MLog.info("RecordHomeFragment", logBuilder.toString());


                // key2 carries the shared camera model's draft id as text.
                Map<String, String> map = new HashMap<>(2);
                map.put("key1", "");
                map.put("key2", ""+CameraModel.getInstance().getDraftId());

                HiidoReporter.INSTANCE.reportEventWithParams("14101", "0024", map);

                // Same draft update and back handling as onBackPressed, but without the game and
                // beauty checks and without clearing fromMusic.
                boolean hasDraft = false;
                if (draftController != null) {
                    draftController.updateDraft();
                    hasDraft = draftController.isFromDraft();
                }

                if (recordProcessComponent != null) {
                    recordProcessComponent.handleBackPressed(hasDraft);
                }
                CameraStatistics.reportRecordBackPress();
            }
        });
    }

    /**
     * @param url 连接 OF 调试
     */
    private static void connectOfDebug(final String url) {
        OfDebugClient.INSTANCE.start(url);
    }

    /**
     * 抛入主线程执行
     */
    private void postDelayInit() {
        // The posted runnable keeps delayInit from running inside the preview start callback
        // itself.
        getMainHandler().post(delayInitRunnable);
    }

    @Override
    public void backToHome() {
        // Going back to home just closes this activity.
        finish();
    }

    @Override
    public void flushRecordModel() {
        // Flushing the model means saving it to the current draft, if there is one.
        updateDraft();
    }

    @Override
    public RecordModel getRecordModel() {
        return recordModel;
    }

    @Override
    public void onInitVideoRecord(boolean complete) {
        // Records whether the camera opened, as reported by the presenter.
        recordModel.openCameraSucceed = complete;
    }

    @Override
    public void onRecordError(int errorCode) {
        // Errors are only logged. No UI or state changes here.
        MLog.error(TAG, "onRecordError : " + errorCode);
    }

    @MessageBinding
    public void onResetImmersiveStickyEvent(ShootAnimationEndMessage message) {
        // When the shoot animation ends, the home fragment is removed and the recording UI is
        // revealed.
        removeRecordFragment();
    }

    @Override
    public void setCurrentShadowBitmap(Bitmap currentShadowBitmap) {
        // Stores the latest shadow frame on the shared model for the components to read.
        recordModel.mCurrentShadowBitmap = currentShadowBitmap;
    }

}
