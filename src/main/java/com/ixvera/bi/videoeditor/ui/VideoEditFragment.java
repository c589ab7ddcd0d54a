/*
 * Hosts a video preview child fragment and a user input child fragment, and turns the view model's
 * material options into effect filters, background music and extra audio tracks on the preview
 * before exporting the result. onCreate reads the options from the arguments into an
 * activity-scoped view model. onActivityCreated finds both children by tag and runs
 * initializeEditor, which checks the filter version, starts the background video and wires up user
 * input. When the preview reports onPrepared, startPreviewEffect installs the filters, and each
 * input change re-runs the audio and effect setup. audioTrackManager and gameDataMap carry audio
 * and effect data through to saveVideo, which validates input and hands an export bean to
 * ExportVideoHandler.
 */
package com.ixvera.bi.videoeditor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dralavo.commonutil.util.TextUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.alrabex.api.process.AudioExtractor;
import com.alrabex.api.videorecord.IMediaInfoRequireListener;
import com.alrabex.common.VenusDetectConfig;
import com.alrabex.gpuimagefilter.filter.VideoFilterWrapper;
import com.alrabex.gpuimagefilter.utils.FilterParamKeys;
import com.alrabex.mediaprocess.VideoFilters;
import com.alrabex.ymrmodel.MediaSampleExtraInfo;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditBean;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.bean.VideoExportBean;
import com.ixvera.bi.videoeditor.callback.MediaCallback;
import com.ixvera.bi.videoeditor.export.ExportObserver;
import com.ixvera.bi.videoeditor.export.ExportVideoHandler;
import com.ixvera.bi.videoeditor.interfaces.IVeBaseVideoHolder;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallBackManager;
import com.ixvera.bi.videoeditor.orangefilter.OFEventCallback;
import com.ixvera.bi.videoeditor.orangefilter.FilterParamMerger;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.ixvera.bi.videoeditor.pojo.uiinfo.MusicConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.UIInfoConf;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.ixvera.bi.videoeditor.util.EffectParser;
import com.ixvera.bi.videoeditor.util.FaceDetectUtils;
import com.ixvera.bi.videoeditor.utils.ClickUtils;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.JsonUtils;

import facedetect.FaceDetectData;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import flags.FeatureFlags;

public class VideoEditFragment extends VEBaseFragment implements MediaCallback, IVeBaseVideoHolder {

    /**
     * Bundle key under which newInstance stores the serialized options and onCreate reads them
     * back, so both sides must use this same constant.
     */
    private static final String ARG_OPTIONS = "KEY_OPTIONS";

    /**
     * Obtained in onCreate from a provider scoped to the activity, so other users of
     * VideoEditViewModel in the same activity see the same options and edit bean that this
     * fragment reads and mutates throughout.
     */
    private VideoEditViewModel viewModel;

    /**
     * Application context captured in onCreate and used for the export handler, VideoFilters and
     * the cache directory; it stays null if onCreate returns early because no activity is
     * attached.
     */
    private Context appContext;

    /**
     * Records every audio track handed to the preview as path, start and finish. applyBgMusic
     * clears it and may add the background music, then resetMagicAudio appends to it.
     * getMixAudioPath reads it at export time, so applyBgMusic must run before resetMagicAudio, as
     * both call sites do.
     */
    private final LyricList audioTrackManager = new LyricList();

    /**
     * Created anew on each startBackgroundVideo call; saveVideo returns without exporting while it
     * is null, and onDestroy and cancelSave cancel its running exports.
     */
    private ExportVideoHandler exportHandler;

    /**
     * Game data reported by the active effect, keyed by effect id as a string. bindEffectCallback
     * clears it whenever a new filter gets a callback, and a successful export passes it to the
     * caller.
     */
    private final Map<String, String> gameDataMap = new HashMap<>();

    /**
     * Optional observer told when user input is first set up and when the upgrade button is
     * tapped; every use checks it for null.
     */
    private OnPreviewListener previewListener;

    /**
     * Found by tag in onActivityCreated. Some helpers null-check it, but isPlaying, applyBgMusic,
     * resetMagicAudio and startPreviewEffect use it directly, so they may only run after
     * onActivityCreated.
     */
    private VideoPreviewFragment previewFragment = null;
    private UserInputFragment userInputFragment;

    /**
     * Merges the input resource path, the user's chosen file paths and the edit bean's face detect
     * files into the value passed as face input parameters.
     */
    private final FilterParamMerger faceInputBuilder = new FilterParamMerger();

    /**
     * Set once the preview first reports onPrepared; onPause and onResume only touch playback
     * after that.
     */
    private boolean previewReady = false;

    /**
     * 压后台前是否在播放
     */
    private boolean wasPlayingOnPause = false;

    /**
     * Target of the most recent export. saveVideo deletes the file at this path before choosing a
     * new name, so each export removes the previous one from this fragment.
     */
    private String outputVideoPath;

    /**
     * Preview container view from onViewCreated; isScrollVisibleRect measures its on-screen area.
     */
    private View previewView;

    /**
     * Returns true when the view model accepts the filter version. Otherwise it reports the
     * failure and, if an activity is attached, shows a dialog whose cancel button finishes the
     * activity and whose confirm button notifies the listener and then finishes it. Both failure
     * paths return false, and initializeEditor then stops.
     */
    private boolean checkOrangeFilterVersion() {
        if (viewModel.checkFilterVersion()) {
            return true;
        }
        final VideoEditException exception = new VideoEditException(
                getString(R.string.video_editor_orange_filter_effect),
                new Exception("orange filter version is low to effect version"));
        // The report is sent before the activity check, so the version failure is recorded even
        // when the fragment is detached.
        VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作",
                viewModel.getOptions().materialName, exception.toString());
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity,
                R.style.Theme_AppCompat_Light_Dialog);
        dialogBuilder.setMessage(R.string.video_editor_orange_filter_version);
        dialogBuilder.setNegativeButton(R.string.video_editor_cancel,
                (dialog, which) -> finishActivity(activity, dialog, which));
        dialogBuilder.setPositiveButton(R.string.video_editor_confirm,
                (dialog, which) -> onUpgradeClick(activity, dialog, which));
        dialogBuilder.show();
        return false;
    }

    /**
     * Does nothing for a null or empty path, which is the case on the first saveVideo call, before
     * outputVideoPath is set.
     */
    private void deleteFileIfExists(@Nullable String path) {
        if (!TextUtils.isEmpty(path)) {
            FileUtils2.deleteFile(new File(path));
        }
    }

    /**
     * Gathers one path per input bean and skips beans whose type is null. multi_image and
     * multi_video beans add every sub-path, and any other type adds its single path. For example,
     * one image input plus a multi_video input with two clips gives three paths. The result is the
     * string built by faceInputBuilder from these paths.
     */
    @NonNull
    private String collectInputPaths() {
        List<String> list = new ArrayList<>();
        for (InputBean inputBean : viewModel.getOptions().inputBeanList) {
            if (inputBean.type == null) {
                continue;
            }
            // Listing default first does not change matching: Java still tests the two case labels
            // before falling back to default.
            switch (inputBean.type) {
                default:
                    list.add(inputBean.path);
                    break;

                case "multi_image":
                case "multi_video":
                    for (InputMultiBean inputMultiBean : inputBean.getMultiPath()) {
                        list.add(inputMultiBean.path);
                    }
                    break;
            }
        }
        return faceInputBuilder.buildParams(viewModel.getOptions().inputResourcePath,
                list, viewModel.getEditBean().faceDetectFiles);
    }

    /**
     * Runs only when the edit bean needs frequency data. It mutes the preview and installs a
     * MediaInfoListener so the player pulls rhythm data through fillRhythmData. Because it is
     * called from onPrepared, each prepare installs a fresh listener.
     */
    private void setupFrequencyListener() {
        if (viewModel.getEditBean().needFrequency) {
            previewFragment.setMuted(true);
            previewFragment.setMediaInfoRequireListener(new MediaInfoListener());
        }
    }

    /**
     * Builds the effect list from the single videoEffect, then each multiVideoEffect name, all
     * resolved to paths. With effect mapping on, the first mapping whose image and video counts
     * equal the current input counts replaces the whole list with its one effect. If no mapping
     * matches, the configured list stays. startPreviewEffect uses index 0 and, for transition
     * videos, index 1.
     */
    @NonNull
    private List<String> getEffectFiles() {
        List<String> files = new ArrayList<>();
        if (!TextUtil.isEmpty(viewModel.getOptions().videoInputBean.videoEffect)) {
            files.add(viewModel.resolvePath(viewModel.getOptions().videoInputBean.videoEffect));
        }
        if (viewModel.getOptions().videoInputBean.multiVideoEffect != null) {
            for (String name : viewModel.getOptions().videoInputBean.multiVideoEffect) {
                files.add(viewModel.resolvePath(name));
            }
        }
        if (viewModel.getEditBean().useEffectMapping) {
            final int imageCount = userInputFragment.countImages();
            final int videoCount = userInputFragment.countVideos();
            for (MultiMappingModel mapping : viewModel.getEditBean().multiMapping) {
                if (mapping.imageCount == imageCount && mapping.videoCount == videoCount) {
                    files.clear();
                    files.add(viewModel.resolvePath(mapping.effectPath));
                    break;
                }
            }
        }
        return files;
    }

    /**
     * Does nothing past a failed version check. Fonts are copied and video info refreshed before
     * the background video starts. User input is configured next, and updateLoopDuration runs
     * last, so the image and video counts it reads come from an input fragment that already has
     * its input beans.
     */
    private void initializeEditor() {
        if (!checkOrangeFilterVersion()) {
            return;
        }
        loadViewModelData();
        refreshViewModelOptions();
        startBackgroundVideo();
        setupUserInput();
        // The preview was started inside startBackgroundVideo, so a material without auto-play is
        // stopped right after loading.
        if (!viewModel.getOptions().isAutoPlay) {
            stopPreview();
        }
        syncViewModelGroup();
        updateLoopDuration();
    }

    /**
     * Passes material info, input beans and the resource path to the input fragment, registers the
     * change listener, and hands over the preview's video view under "DATA_VIDEO_VIEW" before
     * initComponents. A VideoEditException from any of these steps is shown as a toast, counted in
     * statistics, reported and logged, and the listener is not told to start the preview.
     */
    private void setupUserInput() {
        try {
            final VideoEditOptions options = viewModel.getOptions();
            userInputFragment.setMaterialInfo(options.materialId, options.materialName);
            userInputFragment.setInputBeanList(options.inputBeanList);
            userInputFragment.setInputResourcePath(options.inputResourcePath);
            userInputFragment.setOnUIChangedListener(new OnUIChangedListener() {
                @Override
                public void preChanged() {
                    // Playback is paused before the input fragment applies a change, and onChanged
                    // decides afterwards how to restart it.
                    pausePreview();
                }

                @Override
                public void onChanged(@Nullable String file) {
                    // Each change resets the feature flags and re-syncs the view model before the
                    // source video, loop duration, video info, music and magic audio are rebuilt
                    // in that order.
                    FeatureFlags.reset();

                    syncViewModelGroup();
                    boolean isCallSetVideo = false;
                    // A non-empty file is resolved to a real path. If that file exists it becomes
                    // the new source and is loaded into the preview; if not, an error toast names
                    // the file and the preview keeps its current video.
                    if (!TextUtils.isEmpty(file)) {
                        final String actualPath = viewModel.resolvePath(file);
                        if (new File(actualPath).exists()) {
                            viewModel.getEditBean().srcVideoPath = actualPath;

                            previewFragment.setVideoPath(actualPath);
                            isCallSetVideo = true;
                        } else {
                            isCallSetVideo = false;
                            VideoEditorServices.getInstance().getToast().error(
                                    getString(R.string.video_editor_video_no_find, file));
                        }
                    }
                    // Transition videos always reload the current source path, even when no file
                    // came with the change.
                    if ((viewModel.getEditBean().videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO)) {
                        previewFragment.setVideoPath(viewModel.getEditBean().srcVideoPath);
                        isCallSetVideo = true;
                    }
                    updateLoopDuration();
                    refreshViewModelOptions();
                    applyBgMusic();
                    resetMagicAudio();

                    // Playback is restarted here only when the video path was left unchanged. Test
                    // materials just restart when visible or rewind to 0 when hidden, and other
                    // materials rebuild their filters through startPreviewEffect(true).
                    if (!isCallSetVideo) {
                        if (viewModel.getOptions().isTestMaterial) {
                            if (isScrollVisibleRect(new Rect())) {
                                pausePreview();
                                startPreview();
                            } else {
                                pausePreview();
                                seekPreview(0);
                            }
                        } else {
                            startPreviewEffect(true);
                        }
                    }
                }
            });
            Map<String, Object> params = new HashMap<>();
            params.put("DATA_VIDEO_VIEW", previewFragment.getVideoView());
            userInputFragment.setParams(params);
            userInputFragment.initComponents();
            // The listener receives the result of a non-GC validation of the initial input.
            if (previewListener != null) {
                previewListener.onStartPreview(getUserInput(false));
            }
        } catch (VideoEditException exception) {
            exception.printStackTrace();
            VideoEditorServices.getInstance().getToast().error(exception.getUiTips());
            VideoEditorServices.getInstance().getStatistics().onEvent(
                    "MaterialLocalVideoInputComponentFail",
                    exception.toString()
            );
            VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作UI输入器操作",
                    viewModel.getOptions().materialName, exception.toString());
            VideoEditorServices.getInstance().getReport().logException(exception);
        }
    }

    /**
     * Turns the detect flag off and hands the model file list to the detect config. A null or
     * empty list is only logged and is still passed on.
     */
    private void initVenusFaceDetect2() {
        VenusDetectConfig.getInstance().setDetectFlag(false);
        final String[] models = VideoEditorServices.getInstance().getVenus().getVenusModelFiles();
        if (models == null || models.length <= 0) {
            Logger.errorFormat("VideoEditFragment", "initVenusFaceDetect() failed");
        }
        VenusDetectConfig.getInstance().setModelFiles(models);
    }

    /**
     * Creates a fresh export handler and sets loop play. It removes this fragment as a video
     * listener before adding it, so repeated calls leave a single registration. It then resolves
     * the source video, stores it in the edit bean and starts playback, then applies background
     * music and magic audio.
     */
    private void startBackgroundVideo() {
        FeatureFlags.reset();

        exportHandler = new ExportVideoHandler(appContext);

        previewFragment.setLoopPlay(true);

        previewFragment.removeVideoListener(this);
        previewFragment.addVideoListener(this);

        previewFragment.setErrorListener(null);

        previewFragment.setPreviewVisible(true);

        final String srcPath = viewModel.resolvePath(viewModel.getOptions().videoInputBean.videoPath);

        viewModel.getEditBean().srcVideoPath = srcPath;

        // The preview's audio path is the cover URL when one is set, otherwise the source video
        // path itself.
        String jointText = viewModel.getOptions().coverUrl;
        if (TextUtils.isEmpty(jointText)) {
            jointText = srcPath;
        }
        previewFragment.setAudioPath(jointText);

        Logger.info("VideoEditFragment", "bgVideo = " + srcPath);

        // A missing source file is only logged and reported; the preview is still given the path
        // and started.
        if (!FileUtils2.isFileExists(srcPath)) {
            Logger.info("VideoEditFragment", "bgVideo = is not exists");
            final VideoEditException exp = new VideoEditException(getString(R.string.video_editor_bg_video_is_none_find),
                    new Exception("bg video is not find!"));
            VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作",
                    viewModel.getOptions().materialName, exp.toString());
        }
        previewFragment.setVideoPath(srcPath);

        previewFragment.start();
        applyBgMusic();
        resetMagicAudio();
    }

    /**
     * The listener hears about the upgrade before the activity finishes, so it can act while the
     * activity is still alive.
     */
    private void onUpgradeClick(@NonNull Activity activity,
                                DialogInterface dialog, int which) {
        if (previewListener != null) {
            previewListener.onCallUpgrade();
        }
        activity.finish();
    }

    /**
     * Stores the options as a serializable argument; Android keeps fragment arguments across
     * recreation, and onCreate throws if they are missing.
     */
    public static VideoEditFragment newInstance(VideoEditOptions options) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPTIONS, options);

        VideoEditFragment fragment = new VideoEditFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 预览可见且未在播放时恢复预览
     */
    private void resumeIfVisible() {
        // Used after an export failure or cancellation. Any exception from the playing check or
        // resume is logged at debug level and swallowed.
        if (isScrollVisibleRect(new Rect())) {
            try {
                if (!isPlaying()) {
                    resumePreview();
                }
            } catch (Exception e) {
                Logger.debug("VideoEditFragment", e.toString());
            }
        }
    }

    /**
     * Clears the recorded tracks and makes sure the preview has a VideoFilters, creating one if
     * absent. It then asks the view model to set up background music. If the music file exists it
     * is mixed in at offset 0 with the configured volumes and recorded as a track. If the path is
     * missing or empty, only the two volumes are applied, and a missing file also triggers an
     * error toast and a report. In every case the filter is set on the preview again.
     */
    private void applyBgMusic() {
        audioTrackManager.clear();
        VideoFilters bgVideoFilter = previewFragment.getVideoFilter();
        if (bgVideoFilter == null) {
            bgVideoFilter = new VideoFilters(appContext);
            previewFragment.setVideoFilter(bgVideoFilter);
        }

        viewModel.initBgMusic();
        String musicFilePath = viewModel.getEditBean().bgMusicPath;
        if (!TextUtils.isEmpty(musicFilePath)) {
            final File musicFile = new File(musicFilePath);
            boolean ready = musicFile.exists();
            if (ready) {
                bgVideoFilter.setBgMusic(musicFilePath, viewModel.getEditBean().bgVideoVolRate,
                        viewModel.getEditBean().bgMusicVolRate, 0);
                previewFragment.setVideoFilter(bgVideoFilter);
                String path = musicFilePath;
                // The entry spans 0 to 10000000, so getMixAudioPath treats it as covering any
                // preview duration up to that value.
                audioTrackManager.addEntry(path, 0, 10000000);
            } else {
                bgVideoFilter.setBgMusicVolume(viewModel.getEditBean().bgMusicVolRate);
                bgVideoFilter.setBgVideoVolume(viewModel.getEditBean().bgVideoVolRate);
                previewFragment.setVideoFilter(bgVideoFilter);

                VideoEditException exp = new VideoEditException(musicFilePath + " 音乐文件不存在，请检查素材包",
                        new Exception("bg music is not find!"));
                VideoEditorServices.getInstance().getToast().error(exp.getUiTips());
                VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作",
                        viewModel.getOptions().materialName, exp.toString());
            }
        } else {
            bgVideoFilter.setBgMusicVolume(viewModel.getEditBean().bgMusicVolRate);
            bgVideoFilter.setBgVideoVolume(viewModel.getEditBean().bgVideoVolRate);
            previewFragment.setVideoFilter(bgVideoFilter);
        }
    }

    /**
     * With effect mapping on, every mapping matching the current image and video counts has its
     * effect file parsed. Its "duration" becomes the preview loop length and the edit bean's
     * duration; optLong gives 0 when the key is absent. There is no break, so when several
     * mappings match, the last one sets the values. Parse failures are printed and skipped.
     */
    private void updateLoopDuration() {
        if (viewModel.getEditBean().useEffectMapping) {
            final int imageCount = userInputFragment.countImages();
            final int videoCount = userInputFragment.countVideos();
            for (MultiMappingModel mapping : viewModel.getEditBean().multiMapping) {
                if (mapping.imageCount != imageCount || mapping.videoCount != videoCount) {
                    continue; // 忽略
                }
                final String effectPath = viewModel.resolvePath(mapping.effectPath);
                final JSONObject effect;
                try {
                    effect = EffectParser.parse(effectPath);
                    long duration = effect.optLong("duration");
                    previewFragment.setLoopDuration(duration);
                    viewModel.getEditBean().videoDuration = duration;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the audio ids added by the previous call and empties the list, or creates the list
     * on first use, then disables the magic audio cache. Each named music in the UI config is
     * played from its beginTime at its own volume. Every video with audio enabled has its sound
     * extracted to a wav and played from its startTime. Every added id goes into magicAudioIds so
     * the next call can remove it. Any exception is reported and logged, and tracks added before
     * it stay in place.
     */
    private void resetMagicAudio() {
        try {
            if (viewModel.getEditBean().magicAudioIds != null) {
                for (Integer audioId : viewModel.getEditBean().magicAudioIds) {
                    previewFragment.removeAudio(audioId, true);
                }
                viewModel.getEditBean().magicAudioIds.clear();
            } else {
                viewModel.getEditBean().magicAudioIds = new ArrayList<>();
            }

            previewFragment.disableMagicAudioCache();

            final UIInfoConf conf = viewModel.getUIInfoConf();
            if (conf != null && conf.musicConfig != null && conf.musicConfig.musics != null) {
                final List<MusicConfig.MusicEffectConfig> musicList = conf.musicConfig.musics;
                // Only entries with a non-empty name are played; their path is resolved and their
                // volume looked up by that same name.
                if (conf.musicConfig != null && musicList != null && musicList.size() > 0) {
                    for (MusicConfig.MusicEffectConfig cfg : conf.musicConfig.musics) {
                        if (cfg.name != null && cfg.name.length() > 0) {
                            String musicPath = viewModel.resolvePath(cfg.name);
                            int audioID = previewFragment.addAudioFileToPlay(musicPath, 0L, 10000000L, false, cfg.beginTime);
                            audioTrackManager.addEntry(musicPath, cfg.beginTime, 10000000);
                            viewModel.getEditBean().magicAudioIds.add(audioID);
                            previewFragment.setAudioVolume(audioID, viewModel.getBgMusicVolume(cfg.name));
                        }
                    }
                }
            }

            AudioExtractor extractor = new AudioExtractor();
            for (VideoEffectConfig cfg : viewModel.getEditBean().videoPlayInfo.videoList) {
                if (cfg.audioEnable) {
                    File file = new File(cfg.videoPath);
                    // The wav is written next to the video, and ".mp4" in the name is replaced by
                    // the current millis plus ".wav", so clip.mp4 becomes clip<millis>.wav, giving
                    // a new file on every call.
                    String neiPath = file.getParent() + File.separator + file.getName().replace(".mp4",
                            System.currentTimeMillis() + ".wav");
                    extractor.extract(file.getPath(), neiPath);
                    // A track is added only when extraction actually produced the file; the start
                    // time is narrowed to int for the track record.
                    if (new File(neiPath).exists()) {
                        int audioID = previewFragment.addAudioFileToPlay(neiPath, 0L, 10000000L, false, cfg.startTime);
                        audioTrackManager.addEntry(neiPath, (int) cfg.startTime, 10000000);
                        viewModel.getEditBean().magicAudioIds.add(audioID);
                        // Audio from videos that are user inputs plays at 0.7 volume; others keep
                        // the player's default.
                        if (viewModel.containsVideoInput(cfg.videoPath)) {
                            previewFragment.setAudioVolume(audioID, 0.7f);
                        }
                    }
                }
            }
        } catch (Exception e) {
            final String message = getString(R.string.video_editor_init_tts_fail);
            final VideoEditException e2 = new VideoEditException(message, e.getMessage());
            VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作", viewModel.getOptions().materialName, "初始化音效失败，错误：" + e2.toString());
            Logger.errorWithThrowable("VideoEditFragment", "resetMagicAudio Failed!", e2);
        }
    }

    /**
     * A single listener instance shared by every callback manager that bindEffectCallback creates.
     */
    private OFEventCallBackManager.OFEventCallBackListener effectCallback = (u32EffectID, value1, value2) -> onEffectCallback(u32EffectID, value1, value2);

    /**
     * Only game data events are kept, stored under the effect id as a string; a later event for
     * the same id replaces the earlier value, and any other event type is ignored.
     */
    private void onEffectCallback(int u32EffectID, int value1, String value2) {
        switch (value1) {
            case OFEventCallback.OFEventCallBack_OF_GAME_DATA:
                gameDataMap.put(u32EffectID + "", value2);
                break;
            default:
                break;
        }
    }

    // 按视频类型配置并加载预览特效
    private synchronized void startPreviewEffect(boolean isStartPreview) {
        // Synchronized, so overlapping calls from onPrepared and input changes run one at a time.
        // It returns early when the preview has no filter wrapper. Otherwise it removes every
        // filter first, so with no effect files the preview is left with none and playback is not
        // touched. It then installs filters for one of three cases: transition videos, modeling,
        // or the default effect.
        Logger.infoFormat("VideoEditFragment", "startPreviewEffect isAutoPlayWithStart=%d", isStartPreview ? 1 : 0);

        VideoFilterWrapper effect = previewFragment.getVideoFilterWrapper();
        if (effect == null) {
            return;
        }

        effect.removeAllFilters();

        // Read once before any filter is added; the frequency and plain branches use it as the
        // effect time range.
        final int duration = previewFragment.getDuration();
        List<String> effects = getEffectFiles();
        if (effects.size() <= 0) {
            return;
        }

        String effectFile = effects.get(0);
        final VideoEditBean.VideoType videoType = viewModel.getEditBean().videoPlayInfo.type;

        // For transition videos the feature flags are enabled and the first effect gets the
        // compositor and transition settings, plus the first nested video's resolved path when one
        // exists. A second effect file, if any, becomes a second filter.
        if (videoType == VideoEditBean.VideoType.TRANSITION_VIDEO) {
            FeatureFlags.setEnabled(true);

            Map<Integer, Object> ofParams = new HashMap<>();
            ofParams.put(1, effectFile);

            List<VideoEffectConfig> videoConfigs = viewModel.getEditBean().videoConfig.videos;
            if (videoConfigs.size() > 0) {
                String nestedPath = viewModel.resolvePath(videoConfigs.get(0).filePath);
                ofParams.put(128, nestedPath);
            }
            putTransitionSettings(ofParams);

            int effectType = effect.addFilter(23, "-1");
            effect.updateFilterParams(effectType, ofParams);

            if (effects.size() > 1) { //add 多特效的话加载第 2 个
                final String name = effects.get(1);

                final Map<Integer, Object> ofParams2 = new HashMap<>();
                ofParams2.put(1, name);

                final Map<String, Object> filterParams = new HashMap<>();

                final Map<String, Object> faceDetectParams = new HashMap<>();
                faceDetectParams.put(FilterParamKeys.KEY_START_TIME, 0L);
                // Face input paths are gathered from the current input beans each time the effect
                // is rebuilt, so they reflect the latest user choices.
                faceDetectParams.put(FilterParamKeys.KEY_FACE_INPUT_PARAMS, collectInputPaths());

                if (viewModel.getEditBean().facemeshConfig != null) {
                    FaceMeshConfig facemeshConfig = viewModel.getEditBean().facemeshConfig;
                    faceDetectParams.put("key_face_mesh_avatar_imagepath",
                            viewModel.resolvePath(facemeshConfig.avatarImagePath));
                    faceDetectParams.put("key_face_mesh_avatar_modelpath",
                            viewModel.resolvePath(facemeshConfig.avatarModelPath));
                    faceDetectParams.put("key_face_mesh_avatar_outputfile",
                            viewModel.resolvePath(facemeshConfig.avatarOutputFile));
                }

                // The second effect runs over a fixed range of 0 to 999999 with empty filter
                // params. Its filter type is chosen by needFrequency.
                ofParams2.put(64, new long[]{0L, 999999L});
                ofParams2.put(2, filterParams);

                ofParams2.put(8, faceDetectParams);

                int effectType2 = viewModel.getEditBean().needFrequency ?
                        effect.addFilter(8, "-1") :
                        effect.addFilter(14, "-1");

                effect.updateFilterParams(effectType2, ofParams2);
            }
        } else if (viewModel.getEditBean().needModeling) {
            Logger.info("VideoEditFragment", "startPreviewEffect needModeling");
            if (isStartPreview) {
                showLoading(null, null);
                int effectType2 = effect.addFilter(8, "-1");

                Map<String, Object> params2 = new HashMap<>();

                File avatarImageFile = new File(viewModel.resolvePath("avatar.jpg"));
                // A new timestamped copy name on every run; for a resource path of /res this
                // yields /res/avatar<millis>.jpg.
                String avatarImageOut = String.format(Locale.US, "%s%savatar%d.jpg",
                        viewModel.getOptions().inputResourcePath, File.separator,
                        System.currentTimeMillis());

                try {
                    // A failed copy is only logged, and the copy's path is still passed to the
                    // filter.
                    FileUtils2.copyFile(avatarImageFile.getPath(), avatarImageOut);
                } catch (IOException exception) {
                    Logger.errorWithThrowable("VideoEditFragment", "startPreviewEffect copyFile failed.", exception);
                }

                params2.put("mFaceMeshAvatarImagePath", avatarImageOut);
                params2.put("mFaceMeshAvatarModelPath", viewModel.getOptions().inputResourcePath + "/model/fitfacemesh");
                File facemeshFile = new File(String.format(Locale.US, "%s%s%s",
                        FileUtils2.getCacheDir(appContext).getPath(),
                        File.separator, "avataroutfile"));
                // The avataroutfile directory in the cache dir has its direct children and then
                // itself deleted, and is recreated empty, so each run starts without earlier
                // outputs.
                if (facemeshFile.exists()) {
                    File[] files = facemeshFile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            MediaTypeUtil.deleteFile(file);
                        }
                    }
                    MediaTypeUtil.deleteFile(facemeshFile);
                }
                facemeshFile.mkdirs();
                params2.put("mFaceMeshAvatarOutPutFile",
                        facemeshFile + File.separator + "out");

                Map<Integer, Object> filterParam2 = new HashMap<>();
                filterParam2.put(1, effectFile);
                filterParam2.put(8, params2);
                effect.updateFilterParams(effectType2, filterParam2);
            }
        } else {
            // Default case: the first effect file gets filter params, optional face data and a
            // time value, with a filter type chosen from the video type and the edit bean flags.
            Map<Integer, Object> ofParams = new HashMap<>();
            ofParams.put(1, effectFile);

            final Map<String, Object> filterParams = new HashMap<>();
            List<String> randomParams = viewModel.getEditBean().randomFilterParams;
            // One random progress value from 0 to 99 is drawn and shared by every listed key, so
            // all random params move together.
            if (randomParams.size() > 0) {
                Logger.info("VideoEditFragment", " load randomFilterParam:" + randomParams);
                int progress = (int) (Math.random() * 100);
                for (String key : randomParams) {
                    filterParams.put(key, progress);
                }
            }

            Map<String, Object> faceDetectParams = new HashMap<>();
            if (!TextUtils.isEmpty(viewModel.getEditBean().faceDetectFile)) {
                // The face detect file is appended straight onto the resource path with no
                // separator; for example /res plus /face.dat gives /res/face.dat, so one of the
                // two must supply the slash.
                final String absolutePath = String.format(Locale.US, "%s%s",
                        viewModel.getOptions().inputResourcePath,
                        viewModel.getEditBean().faceDetectFile);
                FaceDetectData val = FaceDetectUtils.loadFaceData(absolutePath);
                // When the face data fails to load, no detect data key is added.
                if (val != null) {
                    faceDetectParams.put(FilterParamKeys.KEY_FACE_DETECT_DATA, val);
                }
            }

            final List<VideoEffectConfig> videoList = viewModel.getEditBean().videoPlayInfo.videoList;
            int effectType;
            // Merged videos use segment times with type 21; video lists with at least one video
            // use segment times with type 20. Otherwise, frequency uses the duration with type 8,
            // face detect files use empty segment times with type 20, no face mesh uses the range
            // 0 to duration with type 14, and face mesh initializes detection and uses type 8 with
            // avatar paths.
            if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
                ofParams.put(64,
                        JsonUtils.toSegmentTimes(videoList));
                effectType = 21;
            } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST && videoList.size() > 0) {
                ofParams.put(64, JsonUtils.toSegmentTimes(videoList));
                effectType = 20;
            } else {
                if (viewModel.getEditBean().needFrequency) {
                    ofParams.put(64, duration);
                    effectType = 8;
                } else {
                    if (!TextUtils.isEmpty(viewModel.getEditBean().faceDetectFile) ||
                            viewModel.getEditBean().faceDetectFiles.size() > 0) {
                        ofParams.put(64,
                                JsonUtils.toSegmentTimes(new ArrayList<>()));
                        effectType = 20;
                    } else {
                        if (viewModel.getEditBean().facemeshConfig == null) {
                            ofParams.put(64,
                                    new long[]{0L, duration});
                            effectType = 14;
                        } else {
                            initVenusFaceDetect2();
                            ofParams.put(64, duration);
                            effectType = 8;

                            FaceMeshConfig facemeshConfig = viewModel.getEditBean().facemeshConfig;
                            faceDetectParams.put("key_face_mesh_avatar_imagepath",
                                    viewModel.resolvePath(facemeshConfig.avatarImagePath));
                            faceDetectParams.put("key_face_mesh_avatar_modelpath",
                                    viewModel.resolvePath(facemeshConfig.avatarModelPath));
                            faceDetectParams.put("key_face_mesh_avatar_outputfile",
                                    viewModel.resolvePath(facemeshConfig.avatarOutputFile));
                        }
                    }
                }
            }
            ofParams.put(2, filterParams);

            // Start time and input paths are added in every sub-case, after any face data or
            // avatar keys.
            faceDetectParams.put(FilterParamKeys.KEY_START_TIME, 0L);
            faceDetectParams.put(FilterParamKeys.KEY_FACE_INPUT_PARAMS, collectInputPaths());
            ofParams.put(8, faceDetectParams);

            int effectType2 = effect.addFilter(effectType, "-1");
            // The callback manager is stored in the params before the update, so it reaches the
            // filter in the same call, and gameDataMap is cleared for the new filter.
            bindEffectCallback(effectType2, ofParams);
            effect.updateFilterParams(effectType2, ofParams);
        }

        // When visible and starting, playback is paused and restarted. When hidden, it is always
        // paused and rewound to 0 only when starting. When visible but not starting, playback is
        // left as it was.
        if (isScrollVisibleRect(new Rect())) {
            if (isStartPreview) {
                pausePreview();
                startPreview();
            }
        } else {
            pausePreview();
            if (isStartPreview) {
                seekPreview(0);
            }
        }
    }

    /**
     * Success statistics with sdkEngine fixed to "0" and the source fixed to material_edit.
     */
    private void reportExportSuccess() {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_name", viewModel.getOptions().materialName);
        map.put("material_id", viewModel.getOptions().materialId);
        map.put("sdkEngine", "0");
        map.put("from", "material_edit");
        VideoEditorServices.getInstance().getStatistics().onEvent("MaterialLocalVideoEditResultSuccess", map);
    }

    /**
     * Creates a new callback manager tagged with the value addFilter returned, stores it in the
     * params under key 16, and clears gameDataMap so data from an earlier filter is not passed to
     * the next export.
     */
    private void bindEffectCallback(int effectType, Map<Integer, Object> ofParams) {
        // 接收特效回传的游戏数据
        OFEventCallBackManager managerH5JS = new OFEventCallBackManager();
        managerH5JS.setEffectID(effectType);
        managerH5JS.setListener(effectCallback);
        ofParams.put(16, managerH5JS);
        gameDataMap.clear();
    }

    /**
     * Returns the one recorded track's path only when exactly one track exists, it starts at 0,
     * and it ends at or after the preview duration. For example, background music alone, recorded
     * 0 to 10000000, with a duration of 15000 returns the music path. Music plus one magic audio
     * is two entries and returns the empty string, which tells the caller to keep mixed audio.
     */
    private String getMixAudioPath() {
        String audioPath = "";
        int duration = previewFragment.getDuration();
        if (audioTrackManager.entries.size() == 1) {
            LyricList.LyricLine line = audioTrackManager.entries.get(0);
            if (line.start == 0 && line.finish >= duration) {
                return line.text;
            }
        }
        return audioPath;
    }


    /**
     * Puts the compositor JSON under key 32, then reads each transition's shader text. It uses the
     * transition's explicit path when set, otherwise its resolved name. Non-empty text is stored
     * at the same index as the transition, so org.json pads any skipped index with null and
     * positions keep matching transition order. The array goes under key 512 as
     * {"gl_functions":[...]}, and a JSONException only logs and leaves key 512 unset.
     */
    private void putTransitionSettings(Map<Integer, Object> ofParams) {
        final String transitionJson = viewModel.getEditBean().videoConfig.getCompositorJson(viewModel.getOptions().inputResourcePath);
        ofParams.put(32, transitionJson);
        Logger.info("VideoEditFragment", "transitionJson = " + transitionJson);

        final JSONArray jglFuncs = new JSONArray();
        final JSONObject jGlTransition = new JSONObject();
        try {
            List<VideoConfig.GLTransition> transitions = viewModel.getEditBean().videoConfig.transitions;
            for (int i = 0; i < transitions.size(); ++i) {
                final VideoConfig.GLTransition glTransition = transitions.get(i);
                final String transitionName;
                if (glTransition.path == null || glTransition.path.isEmpty()) {
                    transitionName = viewModel.resolvePath(glTransition.name);
                } else {
                    transitionName = glTransition.path;
                }
                final String nestedFile = FileUtils2.readFile(transitionName);
                if (!TextUtil.isEmpty(nestedFile)) {
                    jglFuncs.put(i, nestedFile);
                }
            }
            jGlTransition.put("gl_functions", jglFuncs);
            ofParams.put(512, jGlTransition.toString());
        } catch (JSONException e) {
            Logger.log("VideoEditFragment", "videoTransitionSetting crash " + e.toString());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreate has set viewModel. Both child fragments must already exist under
        // these tags, because they are cast and used without null checks. Looping follows
        // disableControlButtons, and watermark and preset input are applied before
        // initializeEditor.
        super.onActivityCreated(savedInstanceState);
        final VideoEditOptions options = viewModel.getOptions();
        final FragmentManager childFragmentManager = getChildFragmentManager();
        previewFragment = (VideoPreviewFragment) childFragmentManager.findFragmentByTag("video_preview_fragment");
        userInputFragment = (UserInputFragment) childFragmentManager.findFragmentByTag("user_input_fragment");
        previewFragment.setLoopEnabled(options.disableControlButtons);
        previewFragment.showWatermark(options.isShowWaterMaterBtn, options.watermarkBtnListener);
        userInputFragment.setPresetInputData(options.presetInputData);
        initializeEditor();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // With no activity attached it returns before viewModel is set, and later callbacks that
        // read it would then fail. Missing options throw at once. The options go into the
        // activity-scoped view model, and the temp cache dir is prepared.
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        final Bundle args = getArguments();
        final VideoEditOptions options = args == null ? null : (VideoEditOptions) args.getSerializable(ARG_OPTIONS);
        if (options == null) {
            throw new RuntimeException("VideoEditOptions can not be null");
        }
        final ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        final ViewModelProvider provider = new ViewModelProvider(activity, factory);
        viewModel = provider.get(VideoEditViewModel.class);
        viewModel.setOptions(options);

        FileUtils2.prepareDir(VideoEditorServices.getInstance().getCache().getTempCacheDir());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The services' fragment inflater is used instead of the passed inflater.
        return VideoEditorServices.getInstance().getFragmentInflater(this).inflate(
                R.layout.video_editor_video_edit_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // Running exports are cancelled and the input listener is detached before the fragment is
        // torn down, so no change callback reaches a destroyed fragment.
        if (exportHandler != null) {
            exportHandler.cancelAll();
        }
        if (userInputFragment != null) {
            userInputFragment.setOnUIChangedListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a prepared, playing preview is paused, and the flag remembers to resume it later.
        if (previewReady && isPlaying()) {
            pausePreview();
            wasPlayingOnPause = true;
        }
    }

    @Override
    public void onPrepared() {
        //计算声音频率
        setupFrequencyListener();

        previewReady = true;
        startPreviewEffect(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if it was playing at pause or auto-play is on, and no export is
        // running. The flag is cleared whenever the preview is prepared and idle.
        if (previewReady && !isPlaying()) {
            if (wasPlayingOnPause || viewModel.getOptions().isAutoPlay) {
                if (exportHandler == null || !exportHandler.isExporting()) {
                    restartPreviewIfIdle();
                }
            }
            wasPlayingOnPause = false;
        }
    }

    /**
     * Playback callbacks required by the listener interfaces that need no handling here.
     */
    @Override
    public void onStartPlay() {
    }

    @Override
    public void onStopPlay() {
    }

    @Override
    public void onProgress(long current, long duration) {
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preview container is kept for visibility checks in isScrollVisibleRect.
        this.previewView = view.findViewById(R.id.video_preview_fragment);
    }

    public boolean checkTouchEvent(MotionEvent event) {
        // Returns false until the input fragment has been found in onActivityCreated.
        if (userInputFragment == null) {
            return false;
        }
        return userInputFragment.checkTouchEvent(event);
    }

    @Override
    public void faceMeshAvatarLoaded() {
        // Closes the loading dialog shown by the modeling branch of startPreviewEffect.
        dismissAll();
    }

    @Override
    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    @Override
    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    @Override
    public boolean isScrollVisibleRect(Rect rect) {
        // True only when the view exists, some part of it is on screen, which getGlobalVisibleRect
        // reports, and the fragment is visible; the passed rect is filled in as a side effect.
        return previewView != null &&
                previewView.getGlobalVisibleRect(rect) &&
                isVisible();
    }

    @Override
    public boolean isPlaying() {
        // No null check, so calls before onActivityCreated fail.
        return previewFragment.isPlaying();
    }

    public void seekPreview(int timeMS) {
        if (previewFragment != null) {
            previewFragment.seekTo(timeMS);
        }
    }

    public boolean getUserInput(boolean isForGC) {
        if (userInputFragment == null) {
            return false;
        }
        // Validation is delegated to the input fragment; isForGC is forwarded unchanged, and
        // saveVideo passes true.
        return userInputFragment.validateAll(isForGC);
    }

    @Override
    public void startPreview() {
        if (previewFragment != null) {
            previewFragment.detachPlayer();
        }
    }

    public void stopPreview() {
        if (previewFragment != null) {
            previewFragment.stop();
        }
    }

    /**
     * Reattaches the player; onResume uses it to resume playback instead of resumePreview.
     */
    public void restartPreviewIfIdle() {
        if (previewFragment != null) {
            previewFragment.attachPlayer();
        }
    }

    /**
     * Returns without calling the callback when validation fails or no export handler exists. It
     * stops repeat rendering, deletes the previous output, then builds the export bean: a new
     * unique .mp4 name, the preview duration and the edit bean. It adds watermark 1 for GC
     * exports, the user id when positive, and the bitrate when output options exist.
     */
    public void saveVideo(boolean isGC, final ExportObserver<String> callback) {
        if (!getUserInput(true) || exportHandler == null) {
            return;
        }
        if (previewFragment != null) {
            previewFragment.stopRepeatRender();
        }
        deleteFileIfExists(outputVideoPath);
        VideoExportBean videoExportBean = new VideoExportBean();
        FileUtils2.makeDirs(viewModel.getOptions().outputVideoPath);

        // The configured output path is joined to the name with no separator, so it must end with
        // one; /out/ gives /out/<name>.mp4.
        outputVideoPath = viewModel.getOptions().outputVideoPath + ClickUtils.createFileName() + ".mp4";
        videoExportBean.dstPath = outputVideoPath;
        videoExportBean.videoDuration = previewFragment.getDuration();
        videoExportBean.videoEditBean = viewModel.getEditBean();
        if (isGC) {
            videoExportBean.watermark = 1;
        }
        final long userId = VideoEditorServices.getInstance().getUserInfo().getUid();
        if (userId > 0) {
            videoExportBean.userId = userId;
        }
        if (viewModel.getOptions().videoOutputBean != null) {
            videoExportBean.setVideoBitrate(viewModel.getOptions().videoOutputBean.bps);
        }

        final ExportObserver<String> observer = new ExportObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (callback != null) {
                    callback.onSubscribe(d);
                }
            }

            @Override
            public void onSuccess(String path) {
                // A null result path reaches the callback as the empty string, together with the
                // gameDataMap field.
                if (callback != null) {
                    callback.onSuccessWithExtras(path == null ? "" : path, gameDataMap);
                }
                reportExportSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure, playback resumes if visible, the callback is told, and the failure
                // is counted and reported.
                Logger.errorWithThrowable("VideoEditFragment", "saveVideo onFailure", error);
                resumeIfVisible();
                if (callback != null) {
                    callback.onFailure(error);
                }
                VideoEditorServices.getInstance().getStatistics().onEvent("MaterialLocalVideoEditResultFail",
                        viewModel.getOptions().materialName);
                VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作",
                        viewModel.getOptions().materialName, "生成视频失败，错误：" + error.toString());
            }

            @Override
            public void onProgressChanged(int progress) {
                if (callback != null) {
                    callback.onProgressChanged(progress);
                }
            }
        };

        Logger.infoFormat("VideoEditFragment", "saveVideo videoExportBean=%s", videoExportBean.toString());
        exportHandler.export(previewFragment.getVideoFilterWrapper(), videoExportBean, observer, new ExportVideoHandler.ProcessAudioFileCallback() {
            @Override
            public void onProcessAudioFile(VideoExportBean param) {
                // When one full-length track covers the video, it becomes the bean's background
                // music. Otherwise the preview's magic audio file is used if the preview is still
                // attached.
                String mixAudioPath = getMixAudioPath();
                if (mixAudioPath.length() > 0) {
                    Logger.info("VideoEditFragment", "close mix audio, use background music");
                    param.videoEditBean.bgMusicPath = mixAudioPath;
                } else {
                    if (previewFragment != null && !previewFragment.isDetached() && param != null) {
                        param.magicAudioFilePath = previewFragment.getAudioFilePath();
                    }
                }
            }
        });
    }

    public void cancelSave() {
        // Playback resumes before the exports are cancelled.
        Logger.info("VideoEditFragment", "cancelSave");
        resumeIfVisible();
        if (exportHandler != null) {
            exportHandler.cancelAll();
        }
    }

    /**
     * Thin wrappers naming the view model setup steps used by initializeEditor and the input
     * change listener.
     */
    private void syncViewModelGroup() {
        viewModel.initExtendInfo();
    }

    private void loadViewModelData() {
        viewModel.copyFonts();
    }

    private void refreshViewModelOptions() {
        viewModel.initVideoInfo();
    }

    /**
     * The overload without a delta uses the current video position as the delta; both overloads
     * log and then fill the rhythm data.
     */
    class MediaInfoListener implements IMediaInfoRequireListener {
        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo out) {
            onRequireMediaInfo(out, previewFragment.getCurrentVideoPosition());
        }

        @Override
        public void onRequireMediaInfo(MediaSampleExtraInfo out, long sampleDeltaMS) {
            Logger.info("VideoEditFragment", "sample deltaMS " + sampleDeltaMS);
            fillRhythmData(out);
        }
    }

    /**
     * Reads 512 audio samples from the preview and scales each by 255 into a byte with Java
     * narrowing, for example 0.5 becomes 127. Nothing happens when the preview or the output is
     * null.
     */
    public void fillRhythmData(MediaSampleExtraInfo out) {
        if (previewFragment != null && out != null) {
            float[] buffer = new float[512];
            byte[] data = new byte[512];
            previewFragment.readAudioData(buffer, 512);
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (buffer[i] * 255);
            }
            out.setRhythmFrequencyData(data);
        }
    }

    /**
     * Takes the dialog listener's parameters only to match its signature, and finishes the
     * activity.
     */
    private static void finishActivity(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

}
