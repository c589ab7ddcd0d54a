/*
 * Runs the video post-editing screen for a recorded or restored draft. onCreate first recovers the
 * draft id into CameraModel and the intent, then builds a DraftEditController, the view models and
 * the views. It takes the preview, bottom, sticker, filter, effect and publish fragments from the
 * layout by tag, and validates and configures the draft video in initVideo. Brush, music, text,
 * sticker-adding and cover fragments are created lazily as the user opens them. Back presses and
 * button taps close these layers one at a time. Exports go through VideoEditViewModel. Cover
 * frames are captured from playback progress into the draft directory, and the chosen cover is a
 * preview screenshot with the stickers merged in. Guide visibility is persisted in CommonPref, and
 * the draft id is shared through CameraModel.
 */
package com.vi.minivideo.main.camera.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.mediaprocess.VideoFilter;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.vi.basesdk.util.ClickUtil;
import com.vi.basesdk.util.DimenUtils;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.dialog.ArcProgressView;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.dialog.RetryDialog;
import com.vi.baseui.videoseekbar.VideoFrameSeekBar;
import com.vi.minivideo.aac.MainViewModelFactory;
import com.vi.minivideo.data.statistic.StatisticReporter;
import com.vi.minivideo.draft.DraftDao;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.vi.minivideo.main.camera.component.WebIcon;
import com.vi.minivideo.main.camera.edit.effect.EditFragment;
import com.vi.minivideo.main.camera.edit.effect.EffectHolder;
import com.vi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.vi.minivideo.main.camera.edit.helper.EffectMemCheckHelper;
import com.vi.minivideo.main.camera.edit.model.EntranceItem;
import com.vi.minivideo.main.camera.edit.sticker.StickerData2;
import com.vi.minivideo.main.camera.edit.sticker.StickerEffectAddingFragment;
import com.vi.minivideo.main.camera.edit.sticker.StickerEffectOperationFragment;
import com.vi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.vi.minivideo.main.camera.edit.text.TextEffectAddingFragment;
import com.vi.minivideo.main.camera.edit.uiconfig.DynamicUiConfigParser;
import com.vi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.vi.minivideo.main.camera.edit.viewmodel.EffectIntHolder;
import com.vi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel;
import com.vi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.vi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.vi.minivideo.main.camera.filter.FilterModel;
import com.vi.minivideo.main.camera.model.CameraModel;
import com.vi.minivideo.main.camera.record.beauty.BottomFilterFragment;
import com.vi.minivideo.main.camera.record.game.http.BeatInfo;
import com.vi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.vi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.vi.minivideo.main.camera.record.game.http.PcmInfo;
import com.vi.minivideo.main.camera.record.model.MagicAudio;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.camera.statistic.HiidoStats;
import com.vi.minivideo.main.camera.statistic.RecordState2;
import com.vi.minivideo.opt.DraftChangeEvent;
import com.vi.minivideo.opt.EditPrivate;
import com.vi.minivideo.opt.PrivateDraftManager;
import com.vi.minivideo.opt.RecordPrivate;
import com.vi.minivideo.utils.DeviceUtil;
import com.vi.minivideo.widget.edittext.MentionEditText;
import com.vi.minivideo.widget.sticker.StickerView;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;


import app.draft.edit.DraftEditController;

import app.navigation.DraftNavigator;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;
import app.AppContext;

/**
 * @description: 视频后期功能
 */
public class EditActivity extends BaseActivity
        implements MediaCallback, View.OnClickListener, EffectAddingBaseFragment.OnAddingEffectListener {
    private TextView filterEntry;
    private TextView nextButton;
    private FrameLayout touchArea;
    private LuaLinearLayoutPanel leftPanel;
    private LuaLinearLayoutPanel rightPanel;
    /**
     * Builds the effect's dynamic controls into leftPanel, rightPanel and touchArea. It is created
     * by initUiConfig at the end of onCreate.
     */
    private DynamicUiConfigParser uiConfig;

    private View effectAddingContainer;
    private ImageView stickerSample;

    View viewRoot;

    private View guideView;
    private SVGAImageView fingerGuideImage;
    private ViewGroup stubContent;
    private TextView fingerGuideMessage;

    private ProgressDialog progressDialog;
    private ArcProgressView delayProgress;
    private ImageView undoButton;
    private View backButton;
    /**
     * One marker view shared by every seek bar through setLastStartPointView; MODE_COMMON hides
     * it.
     */
    private View lastStartMarkPoint;

    /**
     * KEY_DATA_VIDEO_FROM and KEY_DATA_DRAF_ID are intent extras, which restoreDraft rewrites when
     * it recovers a draft. KEY_DRAFT_ID and KEY_DATA_DRAFT_OWNER_ID are saved-state keys written
     * by onSaveInstanceState.
     */
    private static final String KEY_DATA_VIDEO_FROM = "KEY_DATA_VIDEO_FROM";
    private static final String KEY_DATA_DRAF_ID = "KEY_DATA_DRAF_ID";
    private static final String KEY_DRAFT_ID = "key_draft_id";
    private static final String KEY_DATA_DRAFT_OWNER_ID = "key_draft_owner_id";

    private VideoFilterFragment filterFragment;
    private StickerEffectAddingFragment stickerAddingFragment;
    private StickerEffectOperationFragment stickerOperationFragment;
    private EditBottomFragment bottomFragment;
    private VideoPreviewFragment previewFragment;
    private VideoPublishFragment publishFragment;
    private VideoEffectEditFragment effectEditFragment;
    private TextEffectAddingFragment textEffectFragment;
    private VideoCoverSelectedFragment coverSelectedFragment;

    /**
     * Keyed by fragment class name and instance identity. Once an instance is marked true,
     * showFragment never adds that same instance again.
     */
    private HashMap<String, Boolean> addedFragments = new HashMap<>();

    /**
     * The current mode, set only by changeMode; it holds one of the three MODE_ constants below.
     */
    private int mode = MODE_COMMON;
    public static final int MODE_COMMON = 0;
    public static final int MODE_BRUSH = 1;
    public static final int MODE_MUSIC = 2;

    /**
     * Progress listener installed once by prepareCoverDir to capture cover frames; onDestroy
     * removes it from the preview.
     */
    private MediaCallback mediaCallback;

    /**
     * Owns the draft being edited. It is created in onCreate before the view models, which read it
     * through getDraftHelper.
     */
    private DraftEditController draftHelper;

    private View charactorGuideView;
    private ViewGroup charactorGuideContent;
    private Button charactorGuideButton;

    /**
     * Read from the KEY_DATA_VIDEO_FROM extra, defaulting to 0. It picks the music setup in
     * initVideo (cases 1, 2 and 3) and the source values sent with statistics.
     */
    public int videoFrom;

    private ImageView discardButton;
    /**
     * Subscription for the beat config started in onPrepared; onDestroy disposes it if it is still
     * active.
     */
    private Disposable beatConfigDisposable;
    /**
     * True from animateToEditPanel until runAfterAnimation. While true, a second panel animation
     * is refused. While false, runAfterAnimation does nothing.
     */
    private Boolean animating = false;
    /**
     * One brush fragment per effect id. It is created the first time MODE_BRUSH opens that id and
     * is reused afterwards.
     */
    private Map<Integer, VideoEffectBrushFragment> brushFragments = new HashMap<>();
    /**
     * One frame seek bar per non-music entrance id, filled by initSeekBars once the cover frame
     * paths arrive.
     */
    private SparseArray<VideoFrameSeekBar> seekBars = new SparseArray<>();
    private VideoEffectBrushFragment brushFragment;
    private MusicEditFragment musicFragment;
    private final String musicEntranceTag = "music_entrance";
    private ImageView saveButton;
    private Disposable disposable2;

    /**
     * Set to the publish flag of each export; getShouldResumePreview returns its inverse.
     */
    private Boolean exporting = false;
    /**
     * The intent's long "hashTag" extra, or 0 if it is absent; it is passed to
     * videoEditViewModel.setVideoTime.
     */
    private long hashTag = 0;
    private BottomFilterFragment bottomFilterFragment;
    private VideoEditViewModel videoEditViewModel;
    private SaveLocalViewModel saveLocalViewModel;
    @Nullable
    private ValueAnimator animator = null;
    /**
     * exportTypeFlag, exportSecondFlag and exportDesc keep the arguments of the last exportVideo
     * call so that retryExport can repeat it exactly.
     */
    private boolean exportTypeFlag;
    private boolean exportSecondFlag;
    private String exportDesc;
    /**
     * Set once saveCover has written a cover file; reported as key4 by reportExport.
     */
    private boolean coverSaved = false;
    private BeatSyncListener mediaInfoListener = new BeatSyncListener();
    private static final String TAG = "EditActivity";
    /**
     * Result of draftHelper.initDraft; initVideo continues only when it equals 1.
     */
    int recoverResult;
    private EditActivity selfActivity = this;
    /**
     * Index of the next cover frame to capture. It is -1 until prepareCoverDir sets it to the
     * number of files already in the draft directory.
     */
    private int coverFrameIndex = -1;

    /**
     * Null entries are skipped, so callers may pass fragments that have not been created yet.
     */
    public void showEditFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) fragment.show();
        }
    }

    /**
     * Switches the edit mode after hiding the soft keyboard. MODE_BRUSH reads params[0] as the
     * effect url String and params[1] as an Integer effect id; the other modes ignore params.
     * Every mode ends by hiding the left panel.
     */
    public void changeMode(int newMode, Object... params) {
        MLog.info(TAG, "changeMode [mode:%d]", newMode);
        mode = newMode;

        // getCurrentFocus is null when no view has focus; in that case there is no keyboard window
        // to close.
        View doc = getCurrentFocus();
        if (doc != null) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(doc.getWindowToken(), 0);
        }

        switch (mode) {
            // Returns to the default editing state: the brush and music panels hide, the filter
            // and save button return, playback resumes, and the effect panel's seek bar frames are
            // rebuilt.
            case MODE_COMMON:
                saveButton.setVisibility(View.VISIBLE);
                hideEditFragments(brushFragment, musicFragment);
                showFilterFragment();
                hideLastStartMark();
                previewFragment.resume();
                effectEditFragment.onHiddenChanged(false);
                effectEditFragment.refreshSeekBarFrames();
                break;
            case MODE_BRUSH:
                saveButton.setVisibility(View.GONE);
                discardButton.setVisibility(View.GONE);
                String uedUrl = (String) params[0];
                Object effectSrouce = params[1];
                // The cast unboxes params[1], so a value that is not an Integer throws
                // ClassCastException here.
                int effectId = (int) effectSrouce;

                brushFragment = brushFragments.get(effectId);
                VideoFrameSeekBar seekBar = seekBars.get(effectId);

                // If no seek bar exists yet for this id, for example because the cover frames have
                // not loaded, a fresh bar is made so the brush still gets one. Its frames are set
                // a few lines below.
                if (seekBar == null) {
                    MLog.error(TAG, "VideoFrameSeekBar get null uedUrl:" + uedUrl);
                    seekBar = new VideoFrameSeekBar(getActivityContext());
                }

                // On the first use of this id the fragment is added with the tag "brush" plus the
                // url. commitAllowingStateLoss keeps the transaction from throwing after state has
                // been saved.
                if (brushFragment == null) {
                    VideoEffectBrushFragment brush = VideoEffectBrushFragment.newInstance(uedUrl, effectId);
                    brush.setProgressSeekBar(seekBar);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.edit_brush_container, brush, "brush" + uedUrl)
                            .commitAllowingStateLoss();
                    brushFragments.put(effectId, brush);
                    brushFragment = brush;
                    BrushEffectStatisticHelper.setSessionSource(effectId);
                } else {
                    showEditFragments(brushFragment);
                    BrushEffectStatisticHelper.setSessionSource(effectId);
                }

                // The frames are the current value of the cover list LiveData, which is null until
                // a list has been posted.
                seekBar.setFrames(videoEditViewModel.getCoverListLiveData().getValue());
                seekBar.setLastStartPointView(lastStartMarkPoint);
                StatisticReporter.sendEvent("20311", "0002", String.valueOf(effectId));

                // The effect panel is told it is hidden, and the touch area is sized to the video
                // before the brush fragment receives it.
                effectEditFragment.onHiddenChanged(true);
                updateTouchArea();
                hideFilterFragment();
                brushFragment.setTouchArea(touchArea);
                brushFragment.setUndoView(undoButton);
                brushFragment.setArcProgressView(delayProgress);
                break;
            // Music mode hides the back, next and filter controls. The music fragment is created
            // on first use with commitNow, so it is attached before showEditFragments runs.
            case MODE_MUSIC:
                StatisticReporter.sendEvent("20311", "0004");
                hideBackButton();
                hideNextButton();
                hideFilterEntry();
                hideEditFragments(brushFragment);
                hideFilterFragment();

                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.edit_music_container, musicFragment, "music")
                            .commitNowAllowingStateLoss();
                }

                showEditFragments(musicFragment);

                break;
        }

        hideLeftPanel();
    }

    /**
     * Fits touchArea, and the filter and sticker overlays when they are visible, to the rectangle
     * the video currently fills, so that touches and stickers line up with the picture. It runs on
     * brush entry and at the end of every panel animation.
     */
    public void updateTouchArea() {
        RectF rectF = getPreviewRect();
        if (rectF == null) {
            MLog.error(TAG, "changeTouchAreaSize rectF == null");
            return;
        }

        applyRect(touchArea, rectF);

        if (filterFragment != null && filterFragment.isVisible()) {
            applyRect(filterFragment.getFilterLayout(), rectF);
        }

        if (stickerOperationFragment != null && stickerOperationFragment.isVisible()) {
            applyRect(stickerOperationFragment.getView(), rectF);
        }
    }

    /**
     * Gives the view the rect's size and moves it to the rect's top-left corner. The float sizes
     * are truncated, so a 719.8 x 1279.6 rect becomes 719 x 1279 pixels. A null view or rect
     * leaves everything unchanged.
     */
    private void applyRect(View view, RectF rectF) {
        if (view != null && rectF != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) rectF.height();
            layoutParams.width = (int) rectF.width();
            view.setLayoutParams(layoutParams);

            view.setX(rectF.left);
            view.setY(rectF.top);
        }
    }

    /**
     * Removes every dynamic component and the views built into the three panels, and hides the
     * side panels. uiConfig must already exist when this is called.
     */
    public void clearPanels() {
        uiConfig.removeAllComponents();
        if (leftPanel != null) {
            leftPanel.removeAllViews();
            leftPanel.setVisibility(View.INVISIBLE);
        }

        if (touchArea != null) touchArea.removeAllViews();

        if (rightPanel != null) {
            rightPanel.removeAllViews();
            rightPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The anonymous TypeToken subclass carries the generic element type to Gson; with a raw List
     * type the elements would not be parsed as MentionItem.
     */
    public List<MentionEditText.MentionItem> parseDescJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<MentionEditText.MentionItem>>() {
        }.getType());
    }


    public void hideEditFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) fragment.hide();
        }
    }

    /**
     * showTextEffect must run first, because textEffectFragment is null until its first call; it
     * also resets the panel before the sticker's data is applied.
     */
    public void editTextSticker(TextStickerData sticker) {
        showTextEffect();
        textEffectFragment.applyEffectData(sticker);
    }

    public void showBottomPanel() {
        nextButton.setVisibility(View.VISIBLE);
        showEditFragments(bottomFragment);
    }

    /**
     * Hides the next button and the bottom panel, the reverse of showBottomPanel. showFilter calls
     * it once the filter sheet has opened.
     */
    public void hideBottomFilter() {
        nextButton.setVisibility(View.GONE);
        hideEditFragments(bottomFragment);
    }

    /**
     * Closes a panel opened by animateToEditPanel and runs onFinish afterwards. If no panel is
     * open, nothing happens and onFinish is not run. Otherwise playback pauses, the animator's
     * listeners are replaced by one that runs onFinish, resizes the touch area and restarts
     * playback, and the animation plays backwards so the video grows back.
     */
    public void runAfterAnimation(Runnable onFinish) {
        if (!animating) return;
        animating = false;

        // Without an animator there is nothing to reverse, so onFinish runs at once.
        if (animator == null) {
            onFinish.run();
            return;
        }

        previewFragment.pause();
        // Dropping the listeners added at open time makes the end callback run once, with this
        // close's onFinish.
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinish != null) {
                    onFinish.run();
                }
                updateTouchArea();
                previewFragment.start();
            }
        });
        animator.reverse();
    }

    /**
     * Saves the edited video through videoEditViewModel.saveVideo. The sticker data is measured
     * against the current preview rect. The progress dialog covers the synchronous call, and
     * onExportState also toggles it from the view model's state. On failure a retry dialog is
     * offered; on success the export is reported.
     */
    public void exportVideo(boolean pubType, boolean isHasCover, @NotNull String desc) {
        exportTypeFlag = pubType;
        exportSecondFlag = isHasCover;
        exportDesc = desc;
        previewFragment.pause();
        exporting = pubType;
        showProgress();
        MLog.info(TAG, "Exporting Video");

        RectF previewRect = getPreviewRect();
        List<StickerData2> clips = stickerOperationFragment.collectStickerData(previewRect);
        // The fourth argument is true for every video source except videoFrom 3.
        Boolean result = videoEditViewModel.saveVideo(pubType, isHasCover, desc, videoFrom != 3, clips);
        dismissProgress();
        if (!result) {
            // The retry dialog is shown only while the activity is alive, because showing it on a
            // destroyed or finishing activity cannot work.
            if (!isDestroyed() && !isFinishing() && getSupportFragmentManager() != null) {
                new RetryDialog().showRetry(
                        getSupportFragmentManager()
                        , () -> retryExport()
                        , AppContext.context.getString(R.string.export_error_title)
                        , AppContext.context.getString(R.string.export_error_btn)
                        , 1
                        , 1
                        , getDraftHelper().getDraftId()
                        , ""
                );
            }
        } else {
            // Only exports that succeeded are reported.
            reportExport(pubType, isHasCover, desc);
        }
    }

    /**
     * Reports an export with six fields. The description is URL-encoded as UTF-8; if encoding
     * throws, the raw text is sent. key5 is "1" for videoFrom 3 and "2" otherwise, and key6 is
     * CameraModel's draft id.
     */
    private void reportExport(boolean pubType, boolean isHasCover, String desc) {
        try {
            desc = URLEncoder.encode(desc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.errorWithThrowable(TAG, "encode", e);
        }
        Map<String, String> map = new HashMap<>(5);
        map.put("key1", pubType ? "1" : "0");
        map.put("key2", isHasCover ? "1" : "0");
        map.put("key3", desc);
        map.put("key4", coverSaved ? "1" : "0");
        map.put("key5", videoFrom != 3 ? "2" : "1");
        map.put("key6", String.valueOf(CameraModel.getInstance().getDraftId()));
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0017", map);
    }

    /**
     * Returns the icon id of the brush fragment last opened, or 0 before any brush has been
     * opened; getBrushStrength does the same with the type id.
     */
    public int getBrushSize() {
        return brushFragment != null ? brushFragment.getIconId() : 0;
    }

    public int getBrushStrength() {
        return brushFragment != null ? brushFragment.getTypeId() : 0;
    }

    /**
     * Cover files go into a Cover folder under the draft's video save path, so "/d/draft" gives
     * "/d/draft/Cover/". Without a save path the result is "".
     */
    protected String getCoverDirPath() {
        String videoDrafPath = getDraftHelper().getVideoSavePath();
        if (TextUtils.isEmpty(videoDrafPath)) {
            return "";
        }
        return String.format(Locale.US, "%s/Cover/", videoDrafPath);
    }

    public void hideFingerGuide() {
        if (isFingerGuideShown()) {
            fingerGuideImage.stopAnimation();
            guideView.setVisibility(View.GONE);
        }
    }

    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    /**
     * Keeps one view model per effect source in the activity's store, keyed by the class's
     * canonical name plus "_" and the source, for example "…EffectBrushViewModel_7". Brush
     * fragments and initEffectModels therefore share the same instance. setEffectSource is
     * reapplied on every call.
     */
    public EffectBrushViewModel getEffectBrushModel(int effectSource, String uedPath) {
        String fragmentTag = EffectBrushViewModel.class.getCanonicalName() + "_" + effectSource;
        EffectBrushViewModel viewModel = ViewModelProviders.of(EditActivity.this, MainViewModelFactory.getInstance())
                .get(fragmentTag, EffectBrushViewModel.class);
        viewModel.setEffectSource(effectSource, uedPath);
        return viewModel;
    }

    /**
     * Hides both guides without marking them learned, unlike hideBrushGuide and
     * hideCharactorGuide(true).
     */
    public void hideGuideViews() {
        hideFingerGuide();
        hideCharactorGuide(false);
    }

    /**
     * Shows or hides the left panel of the effect's dynamic controls.
     */
    public void setComponentPanelVisible(boolean visible) {
        if (leftPanel != null) {
            leftPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * True until the finger guide of the text brush (type 4) has been dismissed once.
     */
    public boolean needShowFingerGuide() {
        // Reads the same key that hideBrushGuide writes. The char '_' and the int are appended as
        // text, giving "finger_magic_guide_show_key_4".
        return !CommonPref.instance().getBoolean(KEY_FINGER_MAGIC_GUIDE + '_' + 4, false);
    }

    /**
     * A long press on an effect is taken only while its finger guide shows; it marks the guide as
     * learned.
     */
    public boolean isLongPressEnabled() {
        return isFingerGuideShown();
    }

    /**
     * A long press marks the guide for this resource id as learned, so it is not shown again.
     */
    public void onEffectLongPress(int resourceId) {
        hideBrushGuide(resourceId);
    }

    public void onEffectTouchDown() {
        hideGuideViews();
    }

    /**
     * uiConfig is null until initUiConfig runs, so a start event before then is ignored.
     */
    public void notifyStartPlay() {
        if (uiConfig != null) {
            uiConfig.refreshComponents();
        }
    }

    /**
     * The publish dialog resumes the preview when it closes, except while a publish export runs.
     */
    public boolean getShouldResumePreview() {
        return !exporting;
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    /**
     * Stores the current playback position as the draft's cover time stamp, then takes a preview
     * screenshot with factor 0.6. The bitmap goes to saveScreenShot, which saves it as the cover
     * on a background thread.
     */
    public void takeCoverNow() {
        long draftId = getDraftHelper().getDraftId();
        RecordPrivate recordPrivate = getDraftHelper().getDraftModel().getRecordPrivate(draftId);

        long currentPostionInPlayList = getPreview().getCurrentVideoPosition();
        recordPrivate.mCoverTimeStamp = currentPostionInPlayList;
        getDraftHelper().getDraftModel().updateRecordPrivate(draftId, recordPrivate);

        Logger.info(TAG, "TakeScreenNow Cover: " + recordPrivate.mCoverTimeStamp);
        getPreview().takeScreenShot(
                bitmap -> saveScreenShot(bitmap),
                0.6f);
    }

    /**
     * Lets the filter sheet consume a back press. It returns true only when the sheet was showing
     * and has been hidden, and the bottom panel then returns. It returns false if the sheet was
     * never created.
     */
    public boolean handleFilterBack() {
        if (bottomFilterFragment != null) {
            boolean hideFragment = bottomFilterFragment.hideFragment(getSupportFragmentManager());
            if (hideFragment) {
                showBottomPanel();
            }
            return hideFragment;
        }
        return false;
    }

    public static final String KEY_CAHARACTOR_GUIDE = "charactor_choose_guide_show_key";

    /**
     * The character guide applies only when the finger guide is not showing, the guide has not
     * been shown in this process, it has not been dismissed for good in CommonPref, and a WebIcon
     * component exists. When showGuide is true, the process-wide flag is set as soon as the first
     * two checks pass, even if a later check returns false. After that, every call in this process
     * returns false.
     */
    public boolean shouldShowCharactorGuide(boolean showGuide) {
        if (isFingerGuideShown()) {
            return false;
        }

        // A BasicConfig flag that holds for the life of the process, unlike the CommonPref key,
        // which persists.
        if (BasicConfig.getInstance().isCharactorGuideViewShown()) {
            return false;
        }

        if (showGuide) {
            BasicConfig.getInstance().setCharactorGuideViewShown(true);
        }

        boolean shown = CommonPref.instance().getBoolean(KEY_CAHARACTOR_GUIDE, false);
        if (shown) {
            return false;
        }

        return uiConfig.findComponent(WebIcon.class) != null;

    }

    /**
     * Replaces the default close transition with a slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.act_slide_out_from_left);
    }

    public static final String KEY_FINGER_MAGIC_GUIDE = "finger_magic_guide_show_key";

    /**
     * Persists the guide as learned for this resource id, so showFingerGuide with the same id
     * returns early from then on.
     */
    public void hideBrushGuide(int resourceId) {
        MLog.info(TAG, "hideBrushGuideView id = %d", resourceId);
        hideFingerGuide();
        CommonPref.instance().putBoolean(KEY_FINGER_MAGIC_GUIDE + '_' + resourceId, true);
    }

    /**
     * Hides the guide if it is showing. Only notshown == true writes the permanent CommonPref
     * flag; false just hides it for now.
     */
    public void hideCharactorGuide(boolean notshown) {
        if (isCharactorGuideShown()) {
            charactorGuideView.setVisibility(View.GONE);
        }

        if (notshown) {
            CommonPref.instance().putBoolean(KEY_CAHARACTOR_GUIDE, true);
        }
    }

    /**
     * Leaves cover selection if its fragment is showing and returns true. Otherwise it returns
     * false so that back handling can try the next layer. The video view returns to full size, and
     * the fragment is removed with commitNow so it is gone before the field is cleared. The sample
     * bitmap goes back to the pool and the stickers unlock.
     */
    public boolean cancelCoverSelect() {
        if (coverSelectedFragment == null || coverSelectedFragment.isHidden()) {
            return false;
        }
        View videoView = previewFragment.getVideoView();
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(layoutParams);
        videoView.setTranslationY(0f);
        previewFragment.resume();
        showMainControls();
        showBackButton();
        showFilterEntry();
        showFilterFragment();

        getSupportFragmentManager().beginTransaction()
                .remove(coverSelectedFragment)
                .commitNowAllowingStateLoss();

        coverSelectedFragment = null;
        releaseSampleImage();
        stickerOperationFragment.setStickersLocked(false);
        discardButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        return true;
    }

    /**
     * Creates the filter sheet once and copies the beauty values from the scroll filter before
     * showing it. The bottom panel is hidden only when the sheet actually showed.
     */
    public Boolean showFilter() {
        if (bottomFilterFragment == null) {
            bottomFilterFragment = new BottomFilterFragment();
        }
        if (filterFragment != null) {
            filterFragment.syncBeautyValues();
        }
        boolean showFragment = bottomFilterFragment.showFragment(getSupportFragmentManager(), R.id.bottom_filter_fragment_container);
        if (showFragment) {
            hideBottomFilter();
        }
        return showFragment;
    }

    /**
     * Nothing happens if this guide type is already learned. The ViewStub is inflated on the first
     * call and the views are reused afterwards. The SVGA animation is decoded from assets only
     * while no drawable is set.
     */
    public void showFingerGuide(int guideType) {
        if (CommonPref.instance().getBoolean(KEY_FINGER_MAGIC_GUIDE + '_' + guideType, false)) {
            return;
        }

        if (guideView == null) {
            guideView = ((ViewStub) findViewById(R.id.edit_guide_view_stub)).inflate();
            stubContent = guideView.findViewById(R.id.stub_content);
            fingerGuideImage = guideView.findViewById(R.id.finger_magic_guide);
            fingerGuideMessage = guideView.findViewById(R.id.finger_magic_guide_msg);
        }

        guideView.setVisibility(View.VISIBLE);

        // Decoding is asynchronous, so the startAnimation call below can run before a drawable
        // exists; onComplete starts the animation again once it is set.
        if (fingerGuideImage.getDrawable() == null) {

            SVGAParser parser = new SVGAParser(this);
            parser.decodeFromAssets("finger_effect_first_use.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    fingerGuideImage.setImageDrawable(drawable);
                    fingerGuideImage.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        }

        fingerGuideImage.startAnimation();

        // Only types 1, 2 and 4 set a message; any other type keeps the text from the previous
        // call.
        if (1 == guideType) {
            fingerGuideMessage.setText(R.string.edit_video_slide_to_add_selected_effect);
        } else if (2 == guideType) {
            fingerGuideMessage.setText(R.string.edit_video_slide_to_add_selected_graffiti);
        } else if (4 == guideType) {
            fingerGuideMessage.setText(R.string.edit_video_sleid_to_add_selected_text_effect);
        }
    }

    /**
     * Passing true records the guide as shown in this process before it is displayed. The guide
     * button is then placed vertically level with the WebIcon in the left panel.
     */
    public void showCharactorGuide() {
        if (!shouldShowCharactorGuide(true)) {
            return;
        }
        if (charactorGuideView == null) {
            charactorGuideView = ((ViewStub) findViewById(R.id.charactor_guide_view_stub)).inflate();
            charactorGuideContent = charactorGuideView.findViewById(R.id.charactor_guide_stub_content);
            charactorGuideButton = charactorGuideView.findViewById(R.id.charactor_guide_btn);

            // The listener returns false, so the touch still reaches the views below. The touch
            // also swaps this guide for the text brush finger guide.
            charactorGuideContent.setOnTouchListener((v, event) -> onCharactorTouch(v, event));
        }

        View container = charactorGuideView;
        container.setVisibility(View.VISIBLE);

        View iconView = findWebIcon();
        if (iconView != null) {
            int buttonHeight = charactorGuideButton.getHeight();
            // Before its first layout the button's height is 0, so a 48dp default is used.
            if (buttonHeight == 0) {
                buttonHeight = (int) DimenUtils.dpToPx(48, getActivityContext());
            }

            int[] pos = new int[2];
            iconView.getLocationOnScreen(pos);

            int padding = (int) DimenUtils.dpToPx(10, getActivityContext());
            // Centers the button on the icon's height plus 10dp of padding. For example, an icon
            // top of 600 px, an icon height of 90 and padding of 30 px (density 3) with a 144 px
            // button give delta = 120 / 2 - 72 = -12, so the top margin is 588.
            int delta = (iconView.getHeight() + padding) / 2 - buttonHeight / 2;
            int dtop = pos[1] + delta;

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) charactorGuideButton.getLayoutParams();
            params.setMargins(params.leftMargin, dtop, params.rightMargin, params.bottomMargin);
            charactorGuideButton.setLayoutParams(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is forwarded, and only after the music fragment
        // exists.
        if (musicFragment != null && requestCode == 5) {
            if (resultCode == RESULT_OK) {
                musicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A back press is taken by the first matching layer, in this order: the visible brush, the
     * visible music panel, the filter sheet, the sticker-adding panel (collapsed), the publish
     * panel, cover selection, and the effect panel. handleBack runs only when none of them
     * applies.
     */
    @Override
    public void onBackPressed() {
        if (brushFragment != null && !brushFragment.isHidden()) {
            brushFragment.onBackPressed();

            return;
        }

        if (musicFragment != null && !musicFragment.isHidden()) {
            musicFragment.onBackPressed();
            return;
        }

        if (handleFilterBack()) return;

        if (stickerAddingFragment != null
                && !stickerAddingFragment.isHidden()
                && stickerAddingFragment.isAdded()) {

            stickerAddingFragment.collapsePanel();
        } else if (publishFragment.isShowing()) {
            showNextButton();
            showMainControls();
            publishFragment.hide(true);
            stickerOperationFragment.setStickersLocked(false);

            // The source value is "2" for videoFrom 1, "1" for 3 and "99" for any other value.
            final String finalVideoSource = videoFrom == 1
                    ? "2"
                    : (videoFrom == 3 ? "1" : "99");

            HiidoReporter.INSTANCE.reportEventWithParams("14101", "0011", new HashMap<String, String>() {
                {
                    put("key1", "2");
                    put("key2", finalVideoSource);
                    put("key3", String.valueOf(CameraModel.getInstance().getDraftId()));
                }
            });

        } else if (cancelCoverSelect()) {
            //    nothing
        } else if (closeEffectEdit()) {
        } else {
            handleBack();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil reports as a fast double click are dropped before any branch runs.
        if (ClickUtil.isFastDoubleClick()) {
            Logger.info(TAG, "onClick isFastDoubleClick viewId=" + view.getId());
            return;
        }
        Logger.debug(TAG, "onClick viewId=" + view.getId());
        // Unlike a hardware back press, the back button ignores the brush, music, filter and
        // sticker-adding layers. It closes publish first, then the effect panel, then cover
        // selection, and only then calls handleBack.
        if (view.getId() == R.id.edit_back) {
            if (publishFragment.isShowing()) {
                showNextButton();
                showMainControls();
                publishFragment.hide(true);
                stickerOperationFragment.setStickersLocked(false);
            } else if (!closeEffectEdit() && !cancelCoverSelect()) {
                StatisticReporter.sendEvent("20311", "0008");
                handleBack();
            }
        } else if (view.getId() == R.id.btn_next) {
            // The next button exports without publishing, with the cover flag true and an empty
            // description.
            exportVideo(false, true, "");
        } else if (view.getId() == R.id.btn_effect_discard) {
            if (!closeEffectEdit()) {
                if (!cancelCoverSelect()) {

                }
            }
        } else if (view.getId() == R.id.btn_effect_save) {
            // In cover selection, save stores the current frame as the cover and then leaves
            // selection. The order matters: takeCoverNow reads the playback position before
            // cancelCoverSelect resumes playback. Otherwise only closeEffectEdit runs.
            if (coverSelectedFragment != null && coverSelectedFragment.isVisible()
            ) {
                takeCoverNow();
                cancelCoverSelect();
                reportEvent("14108", "0001");
            } else {
                closeEffectEdit();
            }
        } else if (view.getId() == R.id.edit_filter_entry) {
            showFilter();
            reportEvent("14104", "0006");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        RapidBoot.sTicker.stop("toVideoEditActivity");
        // Clears Glide's memory cache first, presumably to free memory before the editor loads.
        clearGlideMemory();

        // View state is not restored; only the draft id is recovered from the saved state.
        super.onCreate(null);
        // Uses the saved state, which super did not receive, only to rewrite the draft id and
        // intent extras.
        restoreDraft(savedInstanceState);

        draftHelper = new DraftEditController();
        recoverResult = draftHelper.initDraft(getIntent());
        HiidoStats.INSTANCE.setDraftId(draftHelper.getDraftId());

        initViewModels();
        DeviceUtil.init();
        DisplayUtil.getInstance().register(this);
        setFullScreen();
        videoFrom = getIntent().getIntExtra(KEY_DATA_VIDEO_FROM, 0);
        HiidoStats.INSTANCE.setFrom(videoFrom);

        setContentView(R.layout.activity_video_edit);
        viewRoot = findViewById(R.id.viewroot);
        touchArea = findViewById(R.id.edit_touch_area);
        leftPanel = findViewById(R.id.edit_left_panel);
        rightPanel = findViewById(R.id.edit_right_panel);
        backButton = findViewById(R.id.edit_back);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        undoButton = findViewById(R.id.edit_undo);
        filterEntry = findViewById(R.id.edit_filter_entry);
        filterEntry.setOnClickListener(this);

        delayProgress = findViewById(R.id.edit_delay_progress);

        effectAddingContainer = findViewById(R.id.container_effect_adding);
        lastStartMarkPoint = findViewById(R.id.last_start_mark_point);
        discardButton = findViewById(R.id.btn_effect_discard);
        saveButton = findViewById(R.id.btn_effect_save);
        stickerSample = findViewById(R.id.sticker_sample);

        saveButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        // The tagged fragments come from the layout. If one were missing, the call that follows
        // its lookup would throw a NullPointerException.
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        EditPrivate editPrivate = draftHelper.getEditPrivate();
        // Layout mode 2 is used when the draft's EditPrivate has source 0. Mode 1 is used
        // otherwise, including when there is no EditPrivate.
        boolean isCoverShowed = editPrivate != null && editPrivate.source == 0;
        if (isCoverShowed) {
            previewFragment.setLayoutMode(2);
        } else {
            previewFragment.setLayoutMode(1);
        }
        previewFragment.setArguments(getIntent().getExtras());
        previewFragment.addVideoListener(this);

        bottomFragment = (EditBottomFragment) getSupportFragmentManager().findFragmentByTag("bottom");
        bottomFragment.setOnBottomItemClickListener(this::onBottomItemClick);

        stickerOperationFragment = (StickerEffectOperationFragment) getSupportFragmentManager().findFragmentByTag("sticker_operate");

        filterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        filterFragment.setArguments(getIntent().getExtras());

        effectEditFragment = (VideoEffectEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        effectEditFragment.setArguments(getIntent().getExtras());
        hideEditFragments(effectEditFragment);
        // The effect panel gets playback callbacks alongside this activity.
        previewFragment.addVideoListener(effectEditFragment);

        publishFragment = (VideoPublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        publishFragment.setArguments(getIntent().getExtras());
        publishFragment.hide(false);
        publishFragment.setPublishClickListener(new OnPublishClickListener() {
            @Override
            public void chooseCover() {
                showCoverSelect();
                reportEvent("14106", "0001");
            }

            @Override
            public void onPublishClick(boolean pubType, boolean isHasCover, @NotNull String desc) {
                exportVideo(pubType, isHasCover, desc);
            }
        });

        // The preview fragment serves as the view model's effect holder.
        videoEditViewModel.mEffectHolder = previewFragment;
        previewFragment.setLoopPlay(true);

        initVideo(videoFrom);
        initPlayback();
        initUiConfig();
        EffectMemCheckHelper.register(this);

        GlobalResourceManager.getInstance().reset();
    }

    private void initUiConfig() {
        uiConfig = new DynamicUiConfigParser();
        uiConfig.setContext(this);
        uiConfig.setLeftPanel(leftPanel);
        uiConfig.setToolsPanel(rightPanel);
        uiConfig.setRootPanel(touchArea);
    }

    /**
     * Enters cover selection. The fragment is created on first use, save and discard appear,
     * playback pauses, the other controls hide and the stickers lock. The video view then shrinks
     * below a 68dp top offset and above the cover bar while keeping its aspect ratio.
     */
    private void showCoverSelect() {
        if (coverSelectedFragment == null) {
            coverSelectedFragment = new VideoCoverSelectedFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.edit_cover_container, coverSelectedFragment, "cover_selected")
                    .commitNowAllowingStateLoss();
        } else {
            showEditFragments(coverSelectedFragment);
        }
        discardButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        previewFragment.pause();
        hideFilterFragment();
        hideMainControls();
        hideEditFragments(bottomFragment);
        hideBackButton();
        hideFilterEntry();
        stickerOperationFragment.setStickersLocked(true);

        View videoView = previewFragment.getVideoView();
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        int bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.edit_cover_bottom_height);

        // Example: a 1080 x 1920 view, 68dp = 204 px at density 3 and a 300 px bar give longSide =
        // 1920 - 204 - 300 = 1416 and shortSide = 1416 * 1080 / 1920 = 796.
        int longSide = videoView.getHeight() - DimensUtils.dip2pixel(getActivityContext(), 68.0F) - bottomBarHeight;

        int shortSide = longSide * videoView.getWidth() / videoView.getHeight();
        layoutParams.width = shortSide;
        layoutParams.height = longSide;
        videoView.setLayoutParams(layoutParams);
        videoView.setTranslationY(DimensUtils.dip2pixel(getActivityContext(), 68.0F));

        // The stickers are shown as a static image with the video's new size and offset. It is
        // centered horizontally, for example (1080 - 796) / 2 = 142 px in the case above.
        createStickerSample();
        ViewGroup.LayoutParams layoutParams2 = stickerSample.getLayoutParams();
        layoutParams2.width = shortSide;
        layoutParams2.height = longSide;
        stickerSample.setLayoutParams(layoutParams2);
        stickerSample.setTranslationY(videoView.getTranslationY());
        stickerSample.setTranslationX((videoView.getWidth() - shortSide) / 2f);

        publishFragment.hide(false);
    }

    private void hideLeftPanel() {
        if (leftPanel != null) {
            leftPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void hideMainControls() {
        nextButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        filterEntry.setVisibility(View.GONE);
        hideEditFragments(bottomFragment, stickerOperationFragment);
    }

    private void showMainControls() {
        nextButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        filterEntry.setVisibility(View.VISIBLE);
        showEditFragments(bottomFragment);
        showEditFragments(stickerOperationFragment);
    }

    /**
     * If the effect panel is visible, it is animated closed and true is returned. The panel hides
     * and the main controls return only when the reverse animation ends, but the bottom fragment
     * shows at once.
     */
    private boolean closeEffectEdit() {
        if (effectEditFragment != null && !effectEditFragment.isHidden()) {
            runAfterAnimation(() -> exitEffectEdit());
            showEditFragments(bottomFragment);
            return true;
        }
        return false;
    }

    private void exitEffectEdit() {
        hideEditFragments(effectEditFragment);
        showMainControls();
        discardButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Loads effect data for every non-music entrance into its per-source view model, creating the
     * model on first access.
     */
    private void initEffectModels(List<EntranceItem> entrances) {
        for (EntranceItem entrance : entrances) {
            if (!entrance.isMusic()) {
                getEffectBrushModel(entrance.id, entrance.uedUrl)
                        .reloadEffectData();
            }
        }
    }

    private void showFilterFragment() {
        draftHelper.getEditPrivate();
        filterFragment.show();
    }

    private void hideFilterFragment() {
        draftHelper.getEditPrivate();
        filterFragment.hide();
    }

    /**
     * Runs on a worker thread through saveScreenShot. Any throwable from saving is logged and
     * swallowed, so the worker does not crash.
     */
    private void onScreenShot(Bitmap bitmap) {
        try {
            saveCover(bitmap);
        } catch (Throwable t) {
            Logger.errorWithThrowable(TAG, "onTakeScreenShot Failed: ", t);
        }
    }

    /**
     * Merges the stickers onto the screenshot and writes a JPEG at quality 80, named with the
     * current millis. The file path is stored in the draft's RecordPrivate, and the publish panel
     * is updated on the main thread. The sticker bitmap is borrowed from Glide's pool and returned
     * right after the merge. The screenshot is recycled, so callers must not use it afterwards.
     */
    private void saveCover(Bitmap bitmap) {
        File cover = new File(getCoverDirPath());
        File coverFile = new File(
                String.format(Locale.US, "%s/video_cover_%d.jpg", cover, System.currentTimeMillis()));
        Logger.infoFormat(TAG, "Cover File Path: %s", coverFile.getAbsolutePath());

        Bitmap stickerBitmap = null;
        StickerView stickerView = (StickerView) stickerOperationFragment.getView();
        if (stickerView != null && stickerView.getStickerCount() > 0) {
            BitmapPool pool = Glide.get(getActivityContext()).getBitmapPool();
            stickerBitmap = pool.get(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            stickerView.drawStickersOnto(stickerBitmap);
            Logger.info(TAG, "Create Sticker Bitmap");
        }
        Logger.info(TAG, "VideoPlayer take screenshot success!");

        mergeBitmap(bitmap, stickerBitmap);
        if (stickerBitmap != null) {
            BitmapPool pool = Glide.get(getActivityContext()).getBitmapPool();
            pool.put(stickerBitmap);
        }
        Logger.info(TAG, "merge bitmap success!");
        FileUtil3.saveBitmap(bitmap, coverFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
        // A missing or empty file means the save failed; the draft keeps its previous cover path,
        // and coverSaved stays unchanged.
        if (!coverFile.exists() || coverFile.length() == 0) {
            Logger.infoFormat(TAG, "Compress Bitmap Failed! %s", coverFile.getAbsolutePath());
            return;
        }

        long draftId = getDraftHelper().getDraftId();
        RecordPrivate recordPrivate = getDraftHelper().getDraftModel().getRecordPrivate(draftId);
        recordPrivate.mCoverPath = coverFile.getAbsolutePath();
        getDraftHelper().getDraftModel().updateRecordPrivate(draftId, recordPrivate);
        // This method runs off the main thread, so the view update is posted back to it.
        YYTaskExecutor.postToMainThread(() -> onCoverSaved(coverFile));
        coverSaved = true;
        Logger.info(TAG, "onTakeScreenShot Success : " + coverFile.length());
    }

    /**
     * Draws the whole sticker layer scaled onto the whole screenshot. For example, a 1080 x 1920
     * sticker layer over a 648 x 1152 shot is drawn at 0.6 scale. A null or recycled sticker
     * bitmap leaves the shot unchanged.
     */
    private void mergeBitmap(Bitmap screenShot, Bitmap stickerBitmap) {
        if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
            Canvas canvas = new Canvas(screenShot);
            canvas.drawBitmap(stickerBitmap,
                    new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight()),
                    new Rect(0, 0, screenShot.getWidth(), screenShot.getHeight()),
                    null
            );
            // Detaches the canvas from the screenshot, which is saved and recycled next.
            canvas.setBitmap(null);
        }
    }

    private void onCoverSaved(File coverFile) {
        if (publishFragment != null && publishFragment.isShowing()) {
            publishFragment.setCoverImage(coverFile.getAbsolutePath());
            Logger.info(TAG, "onTakeScreenShot Success Update Cover " + coverFile.getAbsolutePath());
        } else {
            Logger.info(TAG, "onTakeScreenShot Failed : Not Shown??");
        }
    }

    /**
     * Moves saving off the thread that delivered the screenshot.
     */
    private void saveScreenShot(Bitmap bitmap) {
        YYTaskExecutor.execute(() -> onScreenShot(bitmap));
    }

    /**
     * Runs when the user leaves without keeping edits. For drafts whose getDraftFrom() is 2, the
     * added effects are cleared. Then EditPrivate source 0 sets the draft status to 1 and opens
     * the draft screen, and source 1 deletes the draft. Snapshot files from the cover list are
     * removed for draft-from 3 or source 0.
     */
    private void cleanupDraft() {
        DraftEditController draftHelper = getDraftHelper();
        if (draftHelper == null) return;

        EditPrivate editPrivate = draftHelper.getEditPrivate();
        if (draftHelper.getDraftFrom() == 2) {
            if (editPrivate == null) return;
            draftHelper.getEditPrivate().mAddedEffects.clear();

            if (editPrivate.source == 0) {
                Long id = draftHelper.getDraftId();
                getDraftHelper().getDraftModel().setDraftStatus(id, 1);
                DraftNavigator.navigateToDraft(getActivityContext(), draftHelper.getDraftId());
            } else if (editPrivate.source == 1) {
                Long id = draftHelper.getDraftId();
                getDraftHelper().getDraftModel().deleteDraftById(id);
            }
            Logger.infoFormat(TAG, "confirmSketch %s", editPrivate.source);
        }
        if (draftHelper.getDraftFrom() == 3 || (editPrivate != null && editPrivate.source == 0)) {
            List<String> paths = videoEditViewModel.getCoverListLiveData().getValue();
            // subList(1, size - 1) keeps the first and the last path: with 5 paths, indices 1 to 3
            // are deleted. Lists of one path, or none, are left alone.
            if (paths != null && paths.size() > 1) FileUtil.delete(paths.subList(1, paths.size() - 1));
        }
    }

    /**
     * Clears the effect and sticker names in the shared record statistics. Edits that hasChanges()
     * reports open a confirmation dialog; otherwise the draft is cleaned up and the activity
     * finishes at once.
     */
    private void handleBack() {
        RecordState2 recordStats = CameraStatistics.recordStats;
        recordStats.effectSetId = "";
        recordStats.stickerName = "";
        EditPrivate editPrivate = draftHelper.getEditPrivate();
        if (editPrivate != null && editPrivate.hasChanges()) {
            MLog.info(TAG, "back to record Had Edited!!!");
            showExitConfirm(getString(R.string.edit_video_discard_applied_effect),
                    getString(R.string.edit_video_back_confirm_stay),
                    getString(R.string.edit_video_back_confirm_back)
            );
        } else {
            MLog.info(TAG, "back to record NOT Changed!");
            cleanupDraft();
            finish();
        }
    }

    private void retryExport() {
        // A null description becomes "" before the retry.
        if (exportDesc == null) {
            exportDesc = "";
        }
        exportVideo(exportTypeFlag, exportSecondFlag, exportDesc);
    }

    /**
     * Confirming discards the draft through cleanupDraft and finishes the activity. Tapping
     * outside does not close the dialog, and closing it reapplies full screen.
     */
    private void showExitConfirm(String message, String cancel, String commit) {
        StatisticReporter.sendEvent("20311", "0009");
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder().title(message)
                .cancelText(cancel)
                .confirmText(commit)
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        StatisticReporter.sendEvent("20311", "0010");
                        cleanupDraft();
                        finish();
                    }
                })
                .showFullScreen(true);
        ConfirmDialog dialog = builder.build();
        dialog.setDismissListener(() -> refreshAfterDialog());
        dialog.show(this);
    }

    private void refreshAfterDialog() {
        refreshLayout();
    }

    /**
     * Validates the draft and configures the preview. The invalid-draft dialog, which finishes the
     * activity on confirm, appears when the recovery result is not 1, when EditPrivate or
     * RecordPrivate is missing, or when there is no video file name. An empty save directory only
     * logs an error and returns.
     */
    private void initVideo(int videoFrom) {
        if (recoverResult != 1) {
            MLog.error(TAG, "initVideo DRAFT_SHOULD_RECOVER nRet=" + recoverResult);
            showConfirmDialog(getString(R.string.record_invalid_draft), false
                    , new EditActivityConfirmListener(this));
            return;
        }

        EditPrivate editPrivate = draftHelper.getEditPrivate();
        RecordPrivate recordPrivate = draftHelper.getDraftModel().getRecordPrivate(draftHelper.getDraftId());

        if (editPrivate == null || recordPrivate == null) {
            MLog.error(TAG, "initVideo null == editPrivate");
            showConfirmDialog(getString(R.string.record_invalid_draft), false
                    , new EditActivityConfirmListener(this));
            return;
        }

        // A draft with no cover path gets snapshot_0.jpg in the draft directory, and that path is
        // written back to the draft.
        if (TextUtils.isEmpty(recordPrivate.mCoverPath)) {
            File cover = getDraftDir();
            File coverFile = new File(
                    String.format(Locale.US, "%s/snapshot_0.jpg", cover));
            recordPrivate.mCoverPath = coverFile.getAbsolutePath();
            draftHelper.getDraftModel().updateRecordPrivate(editPrivate.id, recordPrivate);
            MLog.error(TAG, "update Cover " + coverFile.getAbsolutePath());
        }
        previewFragment.setFilePath(recordPrivate.mCoverPath);

        if (draftHelper.getVideoFileName() == null) {
            MLog.error(TAG, "getVideoSaveName null");
            showConfirmDialog(getString(R.string.record_invalid_draft), false
                    , new EditActivityConfirmListener(this));
            return;
        }

        if (FileUtil.isDirEmpty(draftHelper.getVideoSavePath())) {
            // Draft files are missing
            MLog.error(TAG, "initVideo invalid videoPath");
            return;
        }

        MLog.info(TAG, "Video Save Path: %s ", draftHelper.getVideoPath());
        previewFragment.setVideoPath(draftHelper.getVideoPath());

        if (!TextUtils.isEmpty(editPrivate.musicName)) {
            if (musicFragment != null) {
                musicFragment.refreshSeekBars();
            }
        }

        // For videoFrom 1 the music is cleared. For 3 and 2 the draft's music is applied, using
        // musicPath first, then mBackMusicPath, else "". Case 2 also restores the filter panel for
        // source 1, the effect config and the stickers. Other values set no music.
        switch (videoFrom) {
            case 1: {
                CameraModel.getInstance().getFilter().setMusic(null, 1.0f, 0.0f, 0);
                CameraStatistics.recordStats.bgmUrl = "2";
                break;
            }
            case 3: {
                VideoFilter videoFilterWrapper = CameraModel.getInstance().getFilter();
                final String musicPath = !StringUtils.isNullOrEmpty(editPrivate.musicPath) ? editPrivate.musicPath :
                        (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath) ? editPrivate.mBackMusicPath : "");
                videoFilterWrapper.setBgMusic(musicPath, editPrivate.mVideoRate,
                        editPrivate.mMusicRate, editPrivate.mMusicStartTime);
                previewFragment.setVideoFilter(videoFilterWrapper);
                CameraStatistics.recordStats.bgmUrl = "1";
                break;
            }

            case 2: {
                VideoFilter videoFilterWrapper = CameraModel.getInstance().getFilter();
                final String musicPath = !StringUtils.isNullOrEmpty(editPrivate.musicPath) ? editPrivate.musicPath :
                        (!StringUtils.isNullOrEmpty(editPrivate.mBackMusicPath) ? editPrivate.mBackMusicPath : "");
                videoFilterWrapper.setBgMusic(musicPath, editPrivate.mVideoRate,
                        editPrivate.mMusicRate, editPrivate.mMusicStartTime);
                previewFragment.setVideoFilter(videoFilterWrapper);

                if (editPrivate.source == 1) {
                    showEditFragments(filterFragment);
                }

                parseDescJson(editPrivate.descAtModelJson);
                String influence = getDraftHelper().getEditPrivate().mEffectConfigJson;
                MLog.debug(TAG, "Restore Effect Config:  %s", influence);
                if (!TextUtils.isEmpty(influence)) {
                    getPreview().getVideoFilterWrapper().setEffectConfig(influence);
                }

                CameraStatistics.recordStats.bgmUrl = "99";
                stickerOperationFragment.loadStickers(editPrivate.stickers);
                break;
            }
        }

        try {
            // Adds effect type 8 and sets its parameter 1 to a file under the app's files
            // directory. Any exception is logged and ignored, so playback goes on without it.
            int nRet = getPreview().getVideoFilterWrapper().addEffect(8, "-1");
            Map<Integer, Object> tmp = new ArrayMap<>();
            String imagePath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath()
                    + "/image_strengthen/effect0.ofeffect";
            tmp.put(1, imagePath);
            getPreview().getVideoFilterWrapper().setEffectParams(nRet, tmp);
            Logger.info(TAG, "add imageStrengthen success");
        } catch (Exception e) {
            Logger.info(TAG, "add imageStrengthen fail");
        }
    }

    /**
     * Observer of the cover list. It adds one seek bar for each non-music entrance that lacks one.
     * A null or empty list does nothing, and later lists never update bars that already exist.
     */
    private void initSeekBars(List<EntranceItem> items, List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        MLog.info(TAG, "updateViewModelData initPath [%d]", paths.size());

        for (EntranceItem item : items) {
            if (!item.isMusic() && seekBars.get(item.id) == null) {
                VideoFrameSeekBar seekBar = createSeekBar(paths);
                seekBars.put(item.id, seekBar);
            }
        }
    }

    private VideoFrameSeekBar createSeekBar(List<String> paths) {
        MLog.info(TAG, "createVideoFrameSeekBar paths size [%d]", paths.size());

        VideoFrameSeekBar seekBar = new VideoFrameSeekBar(getActivityContext());
        seekBar.setFrames(paths);
        seekBar.setLastStartPointView(lastStartMarkPoint);
        return seekBar;
    }

    private void observeEntrances(List<EntranceItem> items) {
        MLog.info(TAG, "initVideoFromSeekBar items size [%d]", items.size());
        // Each call registers another observer bound to this activity's lifecycle.
        videoEditViewModel.getCoverListLiveData().observe(EditActivity.this, paths -> initSeekBars(items, paths));
    }

    /**
     * Handles each entrance list: it prepares the seek bars and view models, then builds the
     * sticker-adding panel from the first entrance whose url contains "decal".
     */
    private void onEntrancesLoaded(List<EntranceItem> entrances) {
        observeEntrances(entrances);
        initEffectModels(entrances);

        for (EntranceItem entrance : entrances) {
            if (entrance.uedUrl.contains("decal")) {
                showStickerAdding(entrance.id, entrance.uedUrl);
                break;
            }
        }

    }

    /**
     * Builds a fresh panel on each call, replacing any earlier one, but does not show it. The
     * sticker overlay hides while the panel is open and receives each chosen operation.
     */
    private void showStickerAdding(int effectSource, String uedPath) {
        stickerAddingFragment = StickerEffectAddingFragment.newInstance(effectSource, uedPath);
        stickerAddingFragment.setOnAddingEffectListener(new EffectAddingBaseFragment.OnAddingEffectListener() {
            @Override
            public void onDismiss(EffectAddingBaseFragment fragment) {
                effectAddingContainer.setVisibility(View.GONE);
                hideFragments(fragment);
                showEditFragments(stickerOperationFragment);
            }

            @Override
            public void onSelectedEffect(EffectAddingBaseFragment fragment, Object operation) {
                stickerOperationFragment.applyOperationData(operation);
            }

            @Override
            public void onAddingViewShown(EffectAddingBaseFragment fragment) {
                hideEditFragments(stickerOperationFragment);
            }
        });
    }

    private void hideFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }


    /**
     * Uses CameraModel's draft id, not draftHelper's, to find the directory.
     */
    private File getDraftDir() {
        DraftDao draftDao = new DraftDao();
        return new File(draftDao.getDraftDirPath(CameraModel.getInstance().getDraftId()));
    }

    private boolean onCharactorTouch(View v, MotionEvent event) {
        if (isCharactorGuideShown()) {
            hideCharactorGuide(false);
            showFingerGuide(4);
        }
        return false;
    }

    /**
     * Returns the first direct child of the left panel that is a WebIcon; nested views are not
     * searched.
     */
    private View findWebIcon() {
        if (leftPanel == null) {
            return null;
        }

        int childCount = leftPanel.getChildCount();
        for (int i = 0; i < childCount; i += 1) {
            View child = leftPanel.getChildAt(i);
            if (child instanceof WebIcon) {
                return child;
            }
        }

        return null;
    }


    /**
     * Counts as shown only if the guide has been inflated and is visible; isFingerGuideShown
     * follows the same rule.
     */
    public boolean isCharactorGuideShown() {
        return charactorGuideView != null
                && charactorGuideView.getVisibility() == View.VISIBLE;
    }

    public boolean isFingerGuideShown() {
        return guideView != null
                && guideView.getVisibility() == View.VISIBLE;
    }


    /**
     * Creates the text panel and its listener once. On dismissal the container hides, the sticker
     * overlay and main controls return, and full screen is reapplied. Each open clears the panel
     * with null data before showing it.
     */
    private void showTextEffect() {
        if (textEffectFragment == null) {
            textEffectFragment = new TextEffectAddingFragment();
            textEffectFragment.setOnAddingEffectListener(new EffectAddingBaseFragment.OnAddingEffectListener() {
                @Override
                public void onDismiss(EffectAddingBaseFragment fragment) {
                    effectAddingContainer.setVisibility(View.INVISIBLE);
                    hideFragments(fragment);
                    showEditFragments(stickerOperationFragment);
                    refreshLayout();
                    showMainControls();
                }

                @Override
                public void onSelectedEffect(EffectAddingBaseFragment fragment, Object operation) {
                    stickerOperationFragment.applyOperationData(operation);
                }

                @Override
                public void onAddingViewShown(EffectAddingBaseFragment fragment) {
                    hideEditFragments(stickerOperationFragment);
                }
            });
        }
        hideMainControls();
        textEffectFragment.applyEffectData(null);
        showFragment(textEffectFragment);
    }


    /**
     * A fragment already in the manager is shown. Otherwise it is added, but only if that instance
     * was never recorded. Plain commit() throws IllegalStateException after onSaveInstanceState.
     */
    private void showFragment(EffectAddingBaseFragment fragment) {
        effectAddingContainer.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.getFragments().contains(fragment)) {
            transaction.show(fragment);
        } else {
            // The key combines the class name with the identity hash, for example
            // "…TextEffectAddingFragment@1a2b3c". Two instances of one class therefore get
            // separate entries.
            String fragmentKey = fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
            Boolean fragmentAdded = addedFragments.get(fragmentKey);
            if (fragmentAdded == null || !fragmentAdded) {
                addedFragments.put(fragmentKey, true);
                transaction.add(R.id.container_effect_adding, fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Draws the current stickers into a pooled bitmap, which is shown as a still image during
     * cover selection. With no stickers the image hides. Failures are logged. releaseSampleImage
     * returns the bitmap to the pool.
     */
    private void createStickerSample() {
        Bitmap bitmap = null;
        try {
            StickerView view = (StickerView) stickerOperationFragment.getView();
            if (view.getStickerCount() > 0) {
                BitmapPool pool = Glide.get(getActivityContext()).getBitmapPool();
                bitmap = pool.get(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.drawStickersOnto(bitmap);
                stickerSample.setImageBitmap(bitmap);
                stickerSample.setVisibility(View.VISIBLE);
                Logger.info(TAG, "show Sticker SmapleImageView");
            } else {
                stickerSample.setVisibility(View.GONE);
                Logger.info(TAG, "Sticker empty, Skip Sample");
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable(TAG, "Create BITMAP Failed!", e);
        }
    }

    /**
     * The image is cleared before its bitmap goes back to Glide's pool, so the view never draws a
     * bitmap that the pool may hand out again.
     */
    private void releaseSampleImage() {
        if (stickerSample.getDrawable() != null) {
            if (stickerSample.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) stickerSample.getDrawable()).getBitmap();
                stickerSample.setImageBitmap(null);
                if (bitmap != null) {
                    BitmapPool pool = Glide.get(getActivityContext()).getBitmapPool();
                    pool.put(bitmap);
                }
                Logger.info(TAG, "hide Sticker SmapleImageView");
            }
        }
        stickerSample.setVisibility(View.GONE);
    }

    private void onExportState(EffectIntHolder state) {
        // 3: export in progress
        if (state == null || state.getValue() != 3) {
            dismissProgress();
        } else {
            showProgress();
        }
    }

    /**
     * Creates a non-cancelable dialog once; if it is already showing, it is not shown again.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.str_tips_processing));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showMusicEditExit() {
        hideEditFragments(musicFragment);
        showMainControls();
    }

    private void hideLastStartMark() {
        lastStartMarkPoint.setVisibility(View.GONE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideFilterEntry() {
        filterEntry.setVisibility(View.GONE);
    }

    public void showFilterEntry() {
        filterEntry.setVisibility(View.VISIBLE);
    }

    /**
     * Each bottom item opens its panel. STICKER builds a panel with source 2 and no url if the
     * entrances provided none. EFFECT and MUSIC hide the main controls and animate their panel up
     * by the bottom bar height.
     */
    private void onBottomItemClick(EditBottomFragment.BottomItem item) {
        if (ClickUtil.isFastDoubleClick()) {
            Logger.info(TAG, "InValid Click Skip!");
            return; // ignore repeated taps in quick succession
        }
        Logger.info(TAG, "Valid Click! " + item);
        switch (item) {
            case STICKER:
                if (stickerAddingFragment == null) {
                    showStickerAdding(2, null);
                }
                // Clears any earlier data so the panel opens empty.
                stickerAddingFragment.applyEffectData(null);
                showFragment(stickerAddingFragment);
                reportEvent("14104", "0004");
                break;
            case TEXT:
                showTextEffect();
                reportEvent("14104", "0002");
                break;
            case EFFECT:
                int bottomHeight = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                showEditFragments(effectEditFragment);
                saveButton.setVisibility(View.VISIBLE);
                hideMainControls();
                animateToEditPanel(0, bottomHeight, effectEditFragment.getView());
                effectEditFragment.refreshSeekBarFrames();

                reportEvent("14104", "0003");
                break;
            case MUSIC: {
                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.edit_music_container, musicFragment, "music")
                            .commitNowAllowingStateLoss();
                }
                int bottom = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                hideMainControls();
                showEditFragments(musicFragment);
                // Animates the music container rather than the fragment's own view.
                animateToEditPanel(0, bottom, findViewById(R.id.edit_music_container));

                reportEvent("14104", "0005");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shrinks the video view to leave top pixels above and bottom pixels below, keeping its aspect
     * ratio, and slides the panel in from below over 200 ms. The call is ignored while another
     * panel is open. Example: a 1080 x 1920 view with top 0 and bottom 600 gives heightSpan 1320
     * and widthSpan 1080 * 1320 / 1920 = 742.
     */
    private void animateToEditPanel(final int top, final int bottom, final View view) {
        if (animating) {
            return;
        }

        animating = true;
        hideNextButton();
        final View videoView = previewFragment.getVideoView();
        int heightSpan = videoView.getHeight() - top - bottom;
        int widthSpan = videoView.getWidth() * heightSpan / videoView.getHeight();
        final int startHeight = videoView.getHeight();
        final int startWidth = videoView.getWidth();

        // Playback pauses during the resize and restarts in the end listener.
        previewFragment.pause();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(valueAnimator -> {
            applyAnimationFrame(videoView, widthSpan, startWidth, heightSpan, startHeight
                    , view, bottom, top, valueAnimator);
        });
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // When it ends, the touch area follows the new video rect and playback restarts.
            @Override
            public void onAnimationEnd(Animator animation) {
                updateTouchArea();
                previewFragment.start();
            }
        });
        animator.start();
    }

    /**
     * Interpolates linearly. At fraction 0.5 in the example above, width = (742 - 1080) * 0.5 +
     * 1080 = 911 and height = 1620. The panel's offset falls from bottom to 0 while the video
     * moves down from 0 to top. Reversing the animator replays these frames backwards.
     */
    private static void applyAnimationFrame(View videoView
            , int widthSpan, int startWidth
            , int heightSpan, int startHeight
            , View editPanel
            , int bottom, int top
            , ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        float fraction = (float) valueAnimator.getAnimatedValue();
        layoutParams.width = (int) ((widthSpan - startWidth) * fraction) + startWidth;
        layoutParams.height = (int) ((heightSpan - startHeight) * fraction) + startHeight;
        videoView.setLayoutParams(layoutParams);
        editPanel.setTranslationY(bottom * (1f - fraction));
        videoView.setTranslationY(top * (fraction));
    }

    /**
     * Closes the music panel. The main controls return when the reverse animation ends.
     */
    public void hideEditWithAnim() {
        runAfterAnimation(() -> showMusicEditExit());
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent dbChange) {
        if (dbChange != null) {
            long newId = dbChange.newDraft.id;
            if (draftHelper != null) draftHelper.updateForNewDb(newId);
            Logger.infoFormat(TAG, "onDraft Changed %s -> %s", dbChange.oldDraft.id, dbChange.newDraft.id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaCallback != null) {
            previewFragment.removeVideoListener(mediaCallback);
            mediaCallback = null;
        }

        if (disposable2 != null && !disposable2.isDisposed()) {
            disposable2.dispose();
        }

        if (beatConfigDisposable != null && !beatConfigDisposable.isDisposed()) {
            beatConfigDisposable.dispose();
        }

        if (uiConfig != null) {
            uiConfig.clearCache();
        }
        releaseSampleImage();
        GlobalResourceManager.getInstance().flush();
        getPreview().removeVideoListener(this);
        FilterModel.getInstance().setSelectedItem(null);
    }


    @Override
    public void onPrepared() {
        beatConfigDisposable = MusicDataRepository.getInstance().getMusicBeatConfig(
                draftHelper.getEditPrivate().musicId,
                draftHelper.getEditPrivate().beatConfigPath)
                .subscribe(this::applyBeatConfig, EditActivity::logError);
    }

    /**
     * The listener gets the config and the music start offset before it is registered with the
     * preview, so it never sees a config without its offset.
     */
    private void applyBeatConfig(MusicBeatConfig musicBeatConfig) throws Exception {
        mediaInfoListener.beatConfig = musicBeatConfig;
        mediaInfoListener.startTime = draftHelper.getEditPrivate().mMusicStartTime;
        previewFragment.setMediainforequirelistener(mediaInfoListener);
    }

    private static void logError(Throwable t) throws Exception {
        MLog.warn(TAG, t.toString());
    }


    /**
     * Reloads the cover list. It is the second runnable passed to YYTaskExecutor.execute alongside
     * saveSnapshot.
     */
    private void cancelSave() {
        videoEditViewModel.refreshCoverList();
    }

    private void saveSnapshotAsync(Bitmap bitmap, int frameCount) {
        YYTaskExecutor.execute(() -> saveSnapshot(frameCount, bitmap), () -> cancelSave());
    }

    @Override
    public void onStartPlay() {
        notifyStartPlay();
    }

    @Override
    public void onStopPlay() {

    }

    @Override
    public void onRenderStart() {

    }

    private void clearGlideMemory() {
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            Logger.errorWithThrowable("EditActivity", "onCreate clearMemory", e);
        }
    }

    /**
     * Recovers the draft id saved by onSaveInstanceState. A missing id defaults to -1, and a
     * missing owner to the current user. If the user has changed, PrivateDraftManager maps the old
     * owner's id, and a mapping of 0 or less keeps the saved id. The id is applied only if it is
     * positive and CameraModel has no draft yet; the intent is then rewritten as source 2 with
     * that id, so initDraft loads it.
     */
    private void restoreDraft(Bundle savedState) {
        if (savedState == null || isFinishing()) {
            MLog.info(TAG, "Skip Init Draft: %s", isFinishing());
            return;
        }
        long draftId = savedState.getLong(KEY_DRAFT_ID, -1);
        long sourceOwner = savedState.getLong(KEY_DATA_DRAFT_OWNER_ID, AppContext.getUserId());
        if (sourceOwner != AppContext.getUserId()) {
            long testDraftId = PrivateDraftManager.getInstance().resolveDraftId(sourceOwner, draftId);
            MLog.warn(TAG, " User Had Changed! After Activity Destory? Pre Ower %s Draft %s -> Now Owner: %s Draft %s",
                    sourceOwner, draftId, AppContext.getUserId(), testDraftId);
            if (testDraftId > 0) {
                draftId = testDraftId;
            }
        }

        if (draftId > 0 && CameraModel.getInstance().getDraftId() <= 0) {
            CameraModel.getInstance().setDraftId(draftId);
            getIntent().putExtra(KEY_DATA_VIDEO_FROM, 2);
            getIntent().putExtra(KEY_DATA_DRAF_ID, draftId);
            MLog.info(TAG, "set draft recover! Recover draftId: " + draftId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // key1 is "3" for videoFrom 1, "1" for 3 and "99" otherwise; key2 is "2", "1" and "99" for
        // the same cases.
        final String finalFrom = videoFrom == 1
                ? "3"
                : (videoFrom == 3 ? "1" : "99");

        final String finalVideoSource = videoFrom == 1
                ? "2"
                : (videoFrom == 3 ? "1" : "99");

        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0011", new HashMap<String, String>() {
            {
                put("key1", finalFrom);
                put("key2", finalVideoSource);
                put("key3", String.valueOf(CameraModel.getInstance().getDraftId()));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a positive draft id is saved, together with its owner, so restoreDraft can check
        // the owner later.
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong(KEY_DRAFT_ID, draftId);
            outState.putLong(KEY_DATA_DRAFT_OWNER_ID, AppContext.getUserId());
            MLog.info(TAG, "SaveInstanceState Draft: %s Owner: %s", draftId, AppContext.getUserId());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies full screen whenever the window regains focus, for example after a dialog
        // closes.
        if (hasFocus) {
            setFullScreen();
        }
    }

    /**
     * Starts playback from position 0, then adds each stored magic audio track at its start time
     * with the draft's audio volume. Last, it prepares cover frame capture.
     */
    public void initPlayback() {
        EditPrivate editPrivate = draftHelper.getEditPrivate();
        previewFragment.seekTo(0L);
        previewFragment.start();
        if (editPrivate != null && !StringUtils.isNullOrEmpty(editPrivate.mMagicAudioPathList)) {
            List<MagicAudio> audios = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            if (!FP.empty(audios)) {
                for (MagicAudio audio : audios) {
                    int audioId = previewFragment.addAudioFileToPlay(audio.mMagicAudioPath, 0L, audio.mDuration, false,
                            audio.mStartTime);
                    previewFragment.setAudioVolume(audioId, editPrivate.mAudioRate);
                }
            }
        }
        prepareCoverDir();
    }

    private void onLocalSaveDone(Long integer) {
        finish();
    }

    public DraftEditController getDraftHelper() {
        return draftHelper;
    }

    public EffectHolder getPreview() {
        return previewFragment;
    }

    /**
     * Feeds rhythm data from the music beat config into each media sample. Lookups use startTime +
     * timestamp, so a music start of 3000 and a timestamp of 1500 query position 4500. Nothing
     * happens until applyBeatConfig sets the config, or when the timestamp is 0 or less.
     */
    class BeatSyncListener implements IMediaInfoRequireListener {
        MusicBeatConfig beatConfig;
        long startTime;

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaInfo) {
            // Without a timestamp, the preview's current position is used.
            if (beatConfig != null) {
                long time = previewFragment.getCurrentVideoPosition();
                onRequireMediaInfo(mediaInfo, time);
            }
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo mediaInfo, long timestamp) {
            if (beatConfig != null && timestamp > 0) {
                BeatInfo info = beatConfig.findRhythmInfoBeat(startTime + timestamp);
                if (info != null) {
                    MLog.debug(TAG, "[audioTime:%d][quality:%f]", timestamp, info.quality);
                    mediaInfo.setRhythmQuality(info.quality);
                }

                PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(startTime + timestamp);

                if (pcmInfo != null) {
                    MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", timestamp, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                    mediaInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                    mediaInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                }
            }
        }
    }


    /**
     * The VideoEdit model comes from MainViewModelFactory, and the other two from the default
     * factory. The MusicEdit model is created here, so it is already in the activity's store
     * before any fragment asks for it. The observers wire entrances to onEntrancesLoaded, export
     * state to the progress dialog, and the position result to finishing the activity.
     */
    private void initViewModels() {
        saveLocalViewModel = ViewModelProviders.of(this).get(SaveLocalViewModel.class);
        saveLocalViewModel.setCallback(getDraftHelper());

        videoEditViewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance())
                .get(VideoEditViewModel.class);
        ViewModelProviders.of(this)
                .get(MusicEditViewModel.class);

        videoEditViewModel.init(CameraModel.getInstance().getDraftId()
                , draftHelper);

        videoEditViewModel.getEntranceLiveData().observe(EditActivity.this, this::onEntrancesLoaded);
        if (getIntent() != null) hashTag = getIntent().getLongExtra("hashTag", 0);

        videoEditViewModel.setVideoTime(hashTag);
        videoEditViewModel.getExposeStateLiveData().observe(EditActivity.this, this::onExportState);
        videoEditViewModel.getPositionLiveData().observe(EditActivity.this, this::onLocalSaveDone);

    }

    @Override
    public void onDismiss(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onSelectedEffect(EffectAddingBaseFragment fragment, Object operation) {

    }

    @Override
    public void onAddingViewShown(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgress(long progress, long total) {

    }

    /**
     * Example: with total 13000 and coverFrameIndex 2 the target is 2000, so a progress of 1950
     * (distance 50, under 80) captures frame 2 and the index becomes 3. While the index is -1 the
     * target is negative, so no non-negative progress triggers a capture.
     */
    private void onExportProgress(long progress, long total) {
        // Take one of 13 evenly spaced cover frames when playback passes its position
        if (Math.abs(progress - coverFrameIndex * total / 13) < 80) {
            // The index is copied before the increment, so the asynchronous callback saves under
            // the frame it was taken for.
            final int frameCount = coverFrameIndex;
            Logger.infoFormat(TAG, "Start Take Frame Index: %s Progress: %s", frameCount, progress);
            getPreview().takeScreenShot(
                    bitmap -> saveCoverAt(frameCount, bitmap),
                    0.2f);
            coverFrameIndex++;
        }
    }

    private void saveCoverAt(int frameCount, Bitmap bitmap) {
        saveSnapshotAsync(bitmap, frameCount);
    }

    /**
     * Writes the frame as snapshot_NN.jpg with two digits, so index 3 becomes snapshot_03.jpg, as
     * JPEG quality 80, then recycles the bitmap.
     */
    private void saveSnapshot(int frameCount, Bitmap bitmap) {
        File cover = getDraftDir();
        File coverFile = new File(
                String.format(Locale.US, "%s/snapshot_%02d.jpg", cover, frameCount));
        Logger.infoFormat(TAG, "snapshot File Path: %s", coverFile.getAbsolutePath());
        FileUtil3.saveBitmap(bitmap, coverFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
    }


    /**
     * Stops if the draft directory already holds more than 13 entries. Otherwise the directory is
     * created if needed, and capture starts at the current file count, so 5 existing files make
     * the next frame index 5. The progress listener is installed only once.
     */
    private void prepareCoverDir() {
        File cover = getDraftDir();
        if (cover.exists() && cover.list() != null && cover.list().length > 13) {
            return;
        }

        if (!cover.exists()) {
            boolean coverDirCreated = cover.mkdirs();
            Logger.infoFormat(TAG, "Cover Dir Not exist! Mkdirs: %s", coverDirCreated);
        }

        String[] files = cover.list();
        coverFrameIndex = files != null ? files.length : 0;

        if (mediaCallback == null) {
            mediaCallback = new NoOpMediaCallback() {
                @Override
                public void onProgress(long progress, long total) {
                    onExportProgress(progress, total);
                }
            };
            previewFragment.addVideoListener(mediaCallback);
        }
    }

    public void reportEvent(String eventId, String eventCode) {
        // key1 is "1" for videoFrom 3 and "2" for every other source.
        final String finalFrom = videoFrom == 3
                ? "1"
                : "2";

        HashMap<String, String> map = new HashMap<String, String>() {
            {
                put("key1", finalFrom);
                put("key2", String.valueOf(CameraModel.getInstance().getDraftId()));
            }
        };

        HiidoReporter.INSTANCE.reportEventWithParams(eventId, eventCode, map);
    }

    public DynamicUiConfigParser getUiConfig() {
        return uiConfig;
    }

    public RectF getPreviewRect() {
        return getPreview().getCurrentVideoRect();
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void refreshLayout() {
        setFullScreen();
    }

}
