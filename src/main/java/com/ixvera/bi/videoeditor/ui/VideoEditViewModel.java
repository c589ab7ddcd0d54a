/*
 * Holds the edit options and the VideoEditBean built from them, and resolves resources relative to
 * those options. setOptions must come first, because every method except getUIInfoConf and the
 * accessors dereferences options. uiinfo.conf is parsed lazily and cached after a successful
 * parse. initVideoInfo, initExtendInfo and initBgMusic copy its settings and the input bean's
 * music into editBean, and the transition-video branch in initExtendInfo reads the type that
 * initVideoInfo sets. copyFonts and the path helpers handle lookups for the owner.
 */
package com.ixvera.bi.videoeditor.ui;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditBean;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.VideoInputBean;
import com.ixvera.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.ixvera.bi.videoeditor.pojo.uiinfo.UIInfoConf;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.ixvera.bi.videoeditor.util.EffectParser;
import com.ixvera.bi.videoeditor.util.OrangeFilterUtil;
import com.ixvera.bi.videoeditor.util.Version;
import com.ixvera.bi.videoeditor.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import logging.Logger;

public class VideoEditViewModel extends AndroidViewModel {

    private VideoEditBean editBean = new VideoEditBean();
    private UIInfoConf uiInfoConf = null;
    private VideoEditOptions options;

    private final Application application;

    public VideoEditViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Returns the configured background volume as a fraction, e.g. vol 80 gives 0.8, when the
     * audio file name occurs in the configured bg music path after its first character; otherwise
     * it returns full volume 1.0.
     */
    float getBgMusicVolume(String audio) {
        String name = new File(audio).getName();
        VideoInputBean.BgMusicBean musicMaterial = options.videoInputBean.videoMusic.bgMusic;
        return musicMaterial.path.indexOf(name) > 0 ? musicMaterial.vol / 100f : 1f;
    }

    /**
     * Compares with Version.compareTo and returns true when the filter SDK version is not below
     * the version the effect file declares.
     */
    boolean checkFilterVersion() {
        String effectPath = options.getResAbsolutePath(options.videoInputBean.videoEffect);
        Version effectVersion = new Version(EffectParser.getEffectVersion(effectPath));
        Version filterVersion = new Version(OrangeFilterUtil.getSdkVersion(application));
        return filterVersion.compareTo(effectVersion) >= 0;
    }

    @Nullable
    public UIInfoConf getUIInfoConf() {

        // Only a successful parse is cached; a missing options object, path or file returns null
        // and the next call tries again.
        if (uiInfoConf == null) {
            String uiInfoFilePath = options == null ? null : options.getResAbsolutePath("uiinfo.conf");
            if (uiInfoFilePath == null) {
                Logger.log("VideoEditFragment", "getUIInfoConf failed. uiinfo.conf file path is null!");
                return null;
            }
            File uiInfoFile = new File(uiInfoFilePath);
            if (!uiInfoFile.exists() || !uiInfoFile.isFile()) {
                Logger.log("VideoEditFragment", "getUIInfoConf failed. uiinfo.conf file is not exist or is not File!");
                return null;
            }

            try {
                // A parse failure is reported and leaves the cache null, so this call returns
                // null.
                uiInfoConf = UIInfoConf.fromFile(uiInfoFile);
            } catch (Exception e) {
                VideoEditorServices.getInstance().getReport().logException(e);
            }
        }
        return uiInfoConf;
    }

    void initExtendInfo() {
        try {

            UIInfoConf uiInfoConf = getUIInfoConf();
            if (uiInfoConf == null) {
                Logger.info("VideoEditFragment", "initExtendInfo failed. uiInfoConf is null!");
                return;
            }

            // The lists are cleared first so that calling this again does not duplicate entries.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();

            editBean.needModeling = uiInfoConf.needModeling;
            if (uiInfoConf.useEffectMapping && uiInfoConf.multiMapping != null) {
                editBean.useEffectMapping = true;
                for (MultiMappingModel multiMapping :
                        uiInfoConf.multiMapping) {
                    // Each mapping is copied into a new object that keeps only imageCount,
                    // videoCount and effectPath.
                    MultiMappingModel multiMappingModel = new MultiMappingModel();
                    multiMappingModel.imageCount = multiMapping.imageCount;
                    multiMappingModel.videoCount = multiMapping.videoCount;
                    multiMappingModel.effectPath = multiMapping.effectPath;
                    editBean.multiMapping.add(multiMappingModel);
                }
            }
            editBean.needFrequency = uiInfoConf.needFrequency;
            editBean.faceDetectFile = uiInfoConf.faceDetectFile;
            if (uiInfoConf.faceDetectFiles != null) {
                editBean.faceDetectFiles.addAll(uiInfoConf.faceDetectFiles);
            }

            // The single random filter param, when set, goes first, followed by the entries of the
            // list.
            if (uiInfoConf.randomFilterParam != null) {
                editBean.randomFilterParams.add(uiInfoConf.randomFilterParam);
            }

            if (uiInfoConf.randomFilterParams != null) {
                editBean.randomFilterParams.addAll(uiInfoConf.randomFilterParams);
            }
            editBean.videoConfig = uiInfoConf.videoConfig;

            // A default VideoConfig keeps the later read of videoConfig.videos from hitting null.
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoConfig();
            }

            List<VideoEffectConfig> lists = editBean.videoConfig.videos;
            // The type is set by initVideoInfo, so this source path is only filled when that
            // method ran first and found a transition video; it uses the first entry's filePath.
            if (lists != null && lists.size() > 0 && editBean.videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                editBean.srcVideoPath = options.getResAbsolutePath(lists.get(0).filePath);
            }
            editBean.facemeshConfig = uiInfoConf.facemeshConfig;
        } catch (Exception e) {
            Logger.errorWithThrowable("VideoEditFragment", "initExtendInfo Failed!", e);
            VideoEditorServices.getInstance().getReport().logException(e);
        }

    }

    /**
     * Copies each font named by an input to the resource location given by its fontPath; inputs
     * missing either field are skipped, and copy errors are only printed, so the loop continues.
     */
    void copyFonts() {
        for (InputBean input :
                options.inputBeanList) {
            if (TextUtils.isEmpty(input.fontPath) || TextUtils.isEmpty(input.fontName)) {
                continue;
            }
            File to = new File(options.getResAbsolutePath(input.fontPath));
            File from = new File(options.getFontPath(input.fontName));
            if (from.exists()) {
                try {
                    FileUtils2.copyFile(from, to);
                } catch (IOException e) {
                    String error = application.getString(R.string.video_editor_copy_font_fail);
                    new VideoEditException(error, e).printStackTrace();
                }
            } else {
                new VideoEditException(application.getString(R.string.video_editor_copy_font_error_no_find),
                        "copy font file failed:" + from + " is not exist.").printStackTrace();
            }
        }
    }

    void initVideoInfo() {
        Logger.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());
        try {
            // A missing config throws into the catch below, so the failure is logged and reported
            // instead of reaching the caller.
            UIInfoConf uiInfoConf = getUIInfoConf();
            if (uiInfoConf == null) {
                Logger.log("VideoEditFragment", "initVideoInfo failed. uiInfoConf is null");
                throw new Exception("initVideoInfo failed. uiInfoConf is null");
            }

            // Play info is reset before it is rebuilt, so a failure after this point leaves an
            // empty video list.
            editBean.videoPlayInfo.clear();
            editBean.videoPlayInfo.videoList.clear();
            editBean.videoPlayInfo.type = EffectParser.getVideoType(uiInfoConf.videoConfig);
            //合图视频
            if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                editBean.videoPlayInfo.mergedVideo = uiInfoConf.videoConfig.mergedVideo.videoConfig;
            }
            List<VideoEffectConfig> list = EffectParser.getVideoEffectConfigs(uiInfoConf.videoConfig);

            if (null != list && list.size() > 0) {
                // Absolute path of the main input video; effect videos that resolve to the same
                // path, compared case-insensitively, are removed from the list.
                String path = options.getResAbsolutePath(options.videoInputBean.videoPath);
                Iterator<VideoEffectConfig> it = list.iterator();
                while (it.hasNext()) {
                    VideoEffectConfig videoEffectConfig = it.next();
                    String resource = options.getResAbsolutePath(videoEffectConfig.videoPath);
                    // The entry is rewritten in place with its absolute path before the checks.
                    videoEffectConfig.videoPath = resource;

                    if (resource != null && resource.equalsIgnoreCase(path)) {
                        it.remove();
                    }

                    // An entry that resolved to null is dropped; the two removals cannot both
                    // fire, because the first one needs a non-null path.
                    if (videoEffectConfig.videoPath == null) {
                        it.remove();
                    }

                }
                if (list.size() > 0) {
                    editBean.videoPlayInfo.videoList.addAll(list);
                }
            }

        } catch (Exception e) {
            Logger.errorWithThrowable("VideoEditFragment", "initVideoInfo Failed!", e);
            VideoEditorServices.getInstance().getReport().logException(e);
        }
    }

    /**
     * Volumes are clamped to 0..100 and stored as fractions, e.g. 150 gives 1.0 and 35 gives 0.35;
     * the music path stays null unless the resolved file exists.
     */
    void initBgMusic() {
        editBean.bgMusicPath = null;
        VideoInputBean.VideoMusicBean videoMusic = options.videoInputBean.videoMusic;
        if (videoMusic == null) {
            return;
        }

        if (videoMusic.bgMusic != null) {
            int rate = Math.max(0, Math.min(videoMusic.bgMusic.vol, 100));
            editBean.bgMusicVolRate = rate / 100f;
            if (!TextUtils.isEmpty(videoMusic.bgMusic.path)) {
                String musicPath = options.getResAbsolutePath(videoMusic.bgMusic.path);
                File music = new File(musicPath);
                if (music.exists()) {
                    editBean.bgMusicPath = musicPath;
                }
            }
        }

        if (videoMusic.originalMusic != null) {
            int rate = Math.max(0, Math.min(videoMusic.originalMusic.vol, 100));
            editBean.bgVideoVolRate = rate / 100f;
        }
    }

    /**
     * Returns true when any input of type "video" has a path that contains the music file's name
     * after its first character.
     */
    boolean containsVideoInput(String effectMusicFile) {
        String musicName = new File(effectMusicFile).getName();
        for (InputBean input :
                options.inputBeanList) {
            if (input.type.equals("video")) {
                if (input.path.indexOf(musicName) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to the path resolution of the current options.
     */
    String resolvePath(String path) {
        return options.getResAbsolutePath(path);
    }

    VideoEditBean getEditBean() {
        return editBean;
    }

    VideoEditOptions getOptions() {
        return options;
    }

    void setOptions(VideoEditOptions options) {
        this.options = options;
    }
}
