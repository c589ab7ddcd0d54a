/*
 * Turns the picked media into numbered segment videos under the input's multiDir, then records how
 * they are to be played in the videoConfig section of uiinfo.conf. doHandle clears the directory
 * and the shared videoConfig. If a segment-points file exists, the inputs are first cut at those
 * points; otherwise each resource is mapped to a multiPath slot. Each piece goes through
 * processClip: it is transcoded or copied if it is an mp4 and converted if it is an image, then
 * cropped and scaled to the output size, and its normalized clip rect is stored. buildTransitions
 * and setVideoConfig then finish the config, and the loading dialog is hidden and proceed is
 * called on the main thread. processClip and its helpers block on CountDownLatch waits that are
 * released by main-thread work, so they must run on a background thread.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.TextUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.alrabex.api.common.BaseVideoView;
import com.alrabex.api.config.ImageItem;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.ImageToVideoConverter;
import com.alrabex.api.process.MediaInfo;
import com.alrabex.api.process.VideoProcessor;
import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.VideoEditOptions;
import com.ixvera.bi.videoeditor.cropper.ClipVideoInfo;
import com.ixvera.bi.videoeditor.cropper.SmartClipConfig;
import com.ixvera.bi.videoeditor.cropper.SmartClipVideoTask;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.UriResource;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.ixvera.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;
import com.ixvera.bi.videoeditor.util.MediaTranscoder;
import com.ixvera.bi.videoeditor.util.VideoUtils;
import com.ixvera.bi.videoeditor.utils.FileUtils2;
import com.ixvera.bi.videoeditor.utils.Size2;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.common.FileUtils;

public class SmartVideoComponentHandler extends InputHandleStep<InputSmartVideoComponent> {
    private static final String TAG = "InputSmartVideoHandler";

    private Context appContext;
    private String baseDir;
    /**
     * Set by any failure during a run and reset to false when each run starts.
     */
    private boolean hasError = false;
    /**
     * Used to post completion and some callbacks back onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long startTime = 0;
    /**
     * A single instance shared by every run of this handler; doHandle clears it, and processClip
     * and buildTransitions fill it before setVideoConfig writes it out.
     */
    private VideoConfig videoConfig = new VideoConfig();

    public SmartVideoComponentHandler(Context context, String baseDir) {
        this.appContext = context.getApplicationContext();
        this.baseDir = baseDir;
    }

    @Override
    void doHandle(@NonNull InputSmartVideoComponent inputSmartVideoComponent, OnHandleListener onHandleListener) {
        InputBean inputBean = inputSmartVideoComponent.getInputBean();
        List<UriResource> resourceList = inputSmartVideoComponent.getResourceList();
        // Deletes and recreates the segment directory so that no segment files from an earlier run
        // remain; mkdir creates only the last level, so its parent must already exist.
        MediaTypeUtil.deletePath(this.baseDir + inputBean.multiDir, true);
        new File(this.baseDir + inputBean.multiDir).mkdir();
        this.videoConfig.clear();
        // With no resources the step proceeds at once, leaving the config empty and uiinfo.conf
        // untouched.
        if (resourceList == null) {
            proceed(inputSmartVideoComponent, onHandleListener);
            return;
        }
        // The loading dialog is shown only when the fragment is attached to an Activity that is
        // not finishing.
        if (!(inputSmartVideoComponent.getFragment() == null || inputSmartVideoComponent.getFragment().getActivity() == null || inputSmartVideoComponent.getFragment().getActivity().isFinishing())) {
            inputSmartVideoComponent.showLoading(this.appContext.getString(R.string.video_editor_progress_wait), null);
        }
        this.hasError = false;
        this.startTime = System.currentTimeMillis();
        Logger.i(TAG, "Start Processing");
        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(this.baseDir, inputBean.segmentRelativePath);
        // The presence of the segment-points file chooses between cutting the inputs at those
        // points and using each resource whole.
        if (FileUtils.isFileExists(resAbsolutePath)) {
            SmartClipVideoTask smartClipVideoTask = new SmartClipVideoTask(this.appContext);
            ArrayList<String> inputPaths = new ArrayList<>();
            for (UriResource uriResource : resourceList) {
                inputPaths.add(uriResource.getUri().getPath());
            }
            // 分段点以秒为单位，转换为毫秒
            JSONArray segmentPoints = readJsonObject(resAbsolutePath).optJSONArray("segments");
            ArrayList<Long> clipPoints = new ArrayList<>();
            for (int i = 0; i < segmentPoints.length(); i++) {
                // Seconds are multiplied by 1000 and truncated by the cast: for example, 2.5
                // becomes 2500 ms and 1.0005 becomes 1000 ms.
                clipPoints.add(Long.valueOf((long) (segmentPoints.optDouble(i) * 1000.0d)));
            }
            Logger.i(TAG, "Before clip");
            // Audio is removed and the decoder option is enabled; results are observed on the io
            // scheduler, so the blocking waits in processClip run off the main thread.
            smartClipVideoTask.clipVideos(new SmartClipConfig.Builder().setInputList(inputPaths).setClipList(clipPoints).setEnableDecorder(true).setRemoveAudio(true).build(), inputBean, this.baseDir)
                    .observeOn(Schedulers.io())
                    .subscribe(
                            (Consumer<ArrayList<ClipVideoInfo>>) clipInfos -> {
                                for (ClipVideoInfo clipVideoInfo : clipInfos) {
                                    Logger.i(TAG, "get clip info index " + clipVideoInfo.getIndex());
                                    // Clip indexes from the task start at 1, so index 1 is written
                                    // as segment 0 (0.mp4).
                                    processClip(inputSmartVideoComponent, onHandleListener, clipVideoInfo.getIndex() - 1, clipVideoInfo.getOutputPath());
                                }
                                Logger.i(TAG, "finish clip");
                                buildTransitions(this.videoConfig, inputBean);
                                setVideoConfig(this.videoConfig);
                                this.mainHandler.post(() -> {
                                    onProgressUpdate(inputSmartVideoComponent, this.startTime);
                                    inputSmartVideoComponent.hideLoadingDialog();
                                    proceed(inputSmartVideoComponent, onHandleListener);
                                });
                            },
                            throwable -> {
                                // On failure the config is still built and written from whatever
                                // videos were added, and the chain proceeds as it does on success.
                                this.hasError = true;
                                TaskExecutor.runOnUiThread(() -> {
                                    Logger.log(TAG, "error " + throwable);
                                    VideoEditorServices.getInstance().getToast().error("clip video fail");
                                });
                                buildTransitions(this.videoConfig, inputBean);
                                setVideoConfig(this.videoConfig);
                                this.mainHandler.post(() -> {
                                    onProgressUpdate(inputSmartVideoComponent, this.startTime);
                                    inputSmartVideoComponent.hideLoadingDialog();
                                    proceed(inputSmartVideoComponent, onHandleListener);
                                });
                            },
                            () -> {
                            }
                    );
        } else {
            TaskExecutor.execute(() -> {
                // Only slots that have a matching resource are processed, and resources beyond the
                // multiPath size are ignored: 3 slots and 2 resources give 0.mp4 and 1.mp4.
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    if (i < resourceList.size()) {
                        processClip(inputSmartVideoComponent, onHandleListener, i, resourceList.get(i).getUri().getPath());
                    }
                }
                buildTransitions(this.videoConfig, inputBean);
                setVideoConfig(this.videoConfig);
                // Posted to the main thread so that the dialog is hidden and the next step starts
                // there, after the config file has been written.
                this.mainHandler.post(() -> {
                    onProgressUpdate(inputSmartVideoComponent, this.startTime);
                    inputSmartVideoComponent.hideLoadingDialog();
                    proceed(inputSmartVideoComponent, onHandleListener);
                });
            });
        }
    }

    /**
     * Handles segment index. Its config entry is added before any work, so the videos list and count
     * grow even when this segment fails.
     */
    private void processClip(InputSmartVideoComponent inputSmartVideoComponent, OnHandleListener onHandleListener, int index, String inputPath) {
        InputBean inputBean = inputSmartVideoComponent.getInputBean();
        File inputFile = new File(inputPath);
        // The absolute segment path and the relative filePath stored in the config both name the
        // same index-based file.
        File segmentFile = new File(VideoEditOptions.getResAbsolutePath(this.baseDir, inputBean.multiDir + File.separator + segmentFileName(index)));
        VideoEffectConfig videoEffectConfig = new VideoEffectConfig();
        videoEffectConfig.filePath = inputBean.multiDir + File.separator + segmentFileName(index);
        this.videoConfig.videos.add(videoEffectConfig);
        this.videoConfig.count = this.videoConfig.videos.size();
        MediaTypeUtil.prepareFile(segmentFile);
        /** 视频或图片 的路径 */
        String absolutePath = inputFile.getAbsolutePath();
        String segmentPath = segmentFile.getAbsolutePath();
        // 裁剪视频或图片
        boolean crop = true;
        // Segment 0 is always cropped; later segments skip cropping only when the video view
        // reports adaptive playback support for the input.
        if (isAdaptivePlayable(inputFile, inputSmartVideoComponent) && index != 0) {
            crop = false;
        }
        // Anything not ending in .mp4, including other video extensions, goes down the
        // image-to-video path.
        if (isMp4File(absolutePath)) {
            // Files whose codec is not h264, or that are rotated, are transcoded first. A
            // transcode failure reports onError and returns before a clip rect is added, so
            // cliprects can then hold fewer entries than videos.
            if (needsTranscode(inputFile, inputSmartVideoComponent)) {
                Logger.i(TAG, "Before transcode");
                boolean transcodeVideo = transcodeVideo(inputFile, segmentFile);
                Logger.i(TAG, "After transcode");
                if (!transcodeVideo) {
                    onHandleListener.onError(inputSmartVideoComponent, new VideoEditException("transcode video fail", ""));
                    return;
                }
            }
            copyVideoFile(inputSmartVideoComponent, onHandleListener, inputBean, inputFile.getAbsolutePath(), segmentFile);
        } else {
            convertImageToVideo(inputSmartVideoComponent, onHandleListener, inputBean, inputFile.getAbsolutePath(), segmentFile);
        }
        int outputWidth = inputBean.width;
        int outputHeight = inputBean.height;
        int videoWidth = 0;
        int videoHeight = 0;
        double rotation = 0.0d;
        /** 视频的信息 */
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(segmentPath, false);
        if (mediaInfo != null) {
            videoWidth = mediaInfo.width;
            videoHeight = mediaInfo.height;
            rotation = mediaInfo.rotation;
            if (rotation == 90.0d || rotation == 270.0d) {
                videoWidth = mediaInfo.height;
                videoHeight = mediaInfo.width;
            }
        } else {
            // An unreadable segment is reported, but processing continues with 0×0 dimensions.
            this.hasError = true;
            onHandleListener.onError(inputSmartVideoComponent, new VideoEditException("could not read video", inputFile.getAbsolutePath()));
        }
        VideoConfig.GLRect calcFitRect = VideoUtils.calcFitRect(videoWidth, videoHeight, outputWidth, outputHeight);
        if (crop) {
            // The fit rect's double coordinates are truncated to ints for the crop, and the
            // segment file is rewritten in place at the output size.
            trimVideo(segmentFile.getAbsolutePath(), segmentFile.getAbsolutePath(), new Rect((int) calcFitRect.left, (int) calcFitRect.top, (int) calcFitRect.right, (int) calcFitRect.bottom), outputWidth, outputHeight);
            /**
             裁剪完成后，对提取出来的新的图片或视频进行二次大小定义
             */
            calcFitRect = new VideoConfig.GLRect(0.0d, 0.0d, videoWidth, videoHeight);
        }
        // 归一化到 0~1，top 与 bottom 互换
        List<VideoConfig.GLRect> list = this.videoConfig.cliprects;
        double left = calcFitRect.left;
        double frameWidth = videoWidth;
        double bottom = calcFitRect.bottom;
        double frameHeight = videoHeight;
        double right = calcFitRect.right;
        double top = calcFitRect.top;
        // For example, fit rect left 0, top 100, right 1080, bottom 1820 in a 1080×1920 frame is
        // stored as (0, 0.948, 1, 0.052).
        list.add(new VideoConfig.GLRect(left / frameWidth, bottom / frameHeight, right / frameWidth, top / frameHeight));
    }

    /**
     * Clears the transitions first, so that repeated runs do not pile them up.
     */
    private void buildTransitions(VideoConfig config, InputBean inputBean) {
        config.transitions.clear();
        if (inputBean.autoTransition) {
            // In auto mode each video gets one transition: a random one if its duration is at
            // least 0.5, otherwise an empty name with duration 0. Named transitions get 300.
            for (VideoEffectConfig videoEffectConfig : config.videos) {
                MediaInfo mediaInfo = VideoProcessor.getMediaInfo(VideoEditOptions.getResAbsolutePath(this.baseDir, videoEffectConfig.filePath), false);
                String transitionName = (mediaInfo != null && mediaInfo.duration >= 0.5d) ? pickRandomTransition() : "";
                String transitionPath = transitionName.isEmpty() ? "" : VideoEditOptions.getResAbsolutePath(this.baseDir, transitionName);
                config.transitions.add(new VideoConfig.GLTransition(transitionName, transitionPath, transitionName.isEmpty() ? 0 : 300));
            }
            if (config.transitions.size() > 0) {
                // The first entry is dropped so that transitions sit between videos: 3 videos give
                // 2 transitions.
                config.transitions.remove(0);
                return;
            }
            return;
        }
        // Outside auto mode, the transitions already saved in uiinfo.conf are reloaded, and each
        // name is resolved to an absolute path; entries with an empty name get an empty path.
        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(this.baseDir, "uiinfo.conf");
        try {
            JSONObject savedVideoConfig = new JSONObject(FileUtils2.readFileToString(resAbsolutePath)).optJSONObject("videoConfig");
            if (savedVideoConfig != null) {
                JSONArray transitions = savedVideoConfig.optJSONArray("transitions");
                if (transitions != null) {
                    for (int i = 0; i < transitions.length(); i++) {
                        JSONObject transition = transitions.getJSONObject(i);
                        String name = transition.optString("name");
                        long duration = transition.optLong("duration", 0);
                        String path = TextUtil.isEmpty(name) ? "" : VideoEditOptions.getResAbsolutePath(this.baseDir, name);
                        config.transitions.add(new VideoConfig.GLTransition(name, path, duration));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String pickRandomTransition() {
        File transitionDir = new File(VideoEditOptions.getResAbsolutePath(this.baseDir, "gltransition"));
        if (transitionDir.isDirectory() && transitionDir.listFiles().length != 0) {
            File[] files = transitionDir.listFiles();
            // The random value is truncated to 0–99 and then taken modulo the file count: with 7
            // files a draw of 42 picks index 0. The result is relative to baseDir.
            return "gltransition/" + files[((int) (Math.random() * 100.0d)) % files.length].getName();
        }
        return "";
    }

    /**
     * Locale.US keeps ASCII digits, so index 0 always gives "0.mp4".
     */
    private String segmentFileName(int index) {
        return String.format(Locale.US, "%s.mp4", new Object[]{Integer.valueOf(index)});
    }

    private void setVideoConfig(VideoConfig config) {
        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(this.baseDir, "uiinfo.conf");
        // Reads the whole uiinfo.conf, replaces its videoConfig key with the serialized config,
        // and writes the file back.
        JSONObject uiInfo = readJsonFile(resAbsolutePath);
        uiInfo.optJSONObject("videoConfig");
        try {
            uiInfo.put("videoConfig", new JSONObject(config.getJson()));
            writeJsonFile(uiInfo, resAbsolutePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onProgressUpdate(InputSmartVideoComponent inputSmartVideoComponent, long startTime) {
    }

    /**
     * Returns null after logging on any read or parse failure.
     */
    private JSONObject readJsonObject(String path) {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(path);
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1024];
            while (fileReader.read(buffer) > 0) {
                sb.append(buffer);
            }
            String json = sb.toString();
            fileReader.close();
            return new JSONObject(json);
        } catch (Exception e) {
            VideoEditorServices.getInstance().getReport().logException(e);
            return null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined without their line breaks, which is harmless for JSON. Returns null for a
     * null or missing path, or for unreadable or invalid content.
     */
    private JSONObject readJsonFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine != null) {
                        sb.append(readLine);
                    } else {
                        JSONObject json = new JSONObject(sb.toString());
                        bufferedReader.close();
                        return json;
                    }
                }
            } catch (Throwable th) {
                bufferedReader.close();
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean writeJsonFile(JSONObject json, String path) {
        if (path == null || path.length() == 0 || json == null) {
            return false;
        }
        try {
            FileWriter fileWriter = new FileWriter(path);
            try {
                // Every backslash is stripped from the serialized text, so org.json's escaped
                // slashes (\/) are written as plain /; any other backslash in a value is removed
                // as well.
                fileWriter.write(json.toString().replace("\\", ""));
                fileWriter.close();
                return true;
            } catch (Throwable th) {
                fileWriter.close();
                throw th;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Failures are reported to the listener and not thrown. The tags (1), (2) and (3) mark
     * FileNotFoundException, another IOException, and anything else.
     */
    private void copyVideoFile(@NonNull InputSmartVideoComponent inputSmartVideoComponent, OnHandleListener onHandleListener, InputBean inputBean, String sourcePath, File target) {
        try {
            FileUtils2.copyFile(new File(sourcePath), target);
        } catch (FileNotFoundException e) {
            this.hasError = true;
            onHandleListener.onError(inputSmartVideoComponent, new VideoEditException(this.appContext.getString(R.string.video_editor_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            this.hasError = true;
            onHandleListener.onError(inputSmartVideoComponent, new VideoEditException(this.appContext.getString(R.string.video_editor_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            this.hasError = true;
            onHandleListener.onError(inputSmartVideoComponent, new VideoEditException(this.appContext.getString(R.string.video_editor_copy_video_fail) + "(3)", e));
        }
    }

    private boolean isMp4File(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private boolean needsTranscode(File videoFile, InputSmartVideoComponent inputSmartVideoComponent) {
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(videoFile.getAbsolutePath(), false);
        // Transcoding is needed when the codec is anything other than "h264" or when the rotation
        // is non-zero.
        if (!mediaInfo.videoCodec.equals("h264")) {
            return true;
        }
        if (mediaInfo.rotation != 0.0d) {
            return true;
        }
        return false;
    }

    private boolean transcodeVideo(File input, File output) {
        // A one-element array lets the subscriber lambda write the result that the blocked caller
        // reads after the latch opens.
        final boolean[] success = {false};
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            MediaTranscoder.TranscodeHelperBuilder.create()
                    .setPaths(input.getAbsolutePath(), output.getAbsolutePath())
                    .setAudioMuted(true)
                    .build()
                    .transcode()
                    .subscribe((Consumer<Boolean>) result -> {
                        success[0] = result;
                        countDownLatch.countDown();
                    }, throwable -> countDownLatch.countDown());
            countDownLatch.await();
        } catch (InterruptedException e) {
            this.hasError = true;
            e.printStackTrace();
        }
        return success[0];
    }

    private void convertImageToVideo(InputSmartVideoComponent inputSmartVideoComponent, OnHandleListener onHandleListener, InputBean inputBean, String str, File file) {
        // The temporary path includes the component's hash code, so that different components use
        // different files.
        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(this.baseDir, "img_to_video_wtp_" + inputSmartVideoComponent.hashCode() + ".mp4");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ImageToVideoConverter converter = new ImageToVideoConverter(this.appContext);
        // Frames are produced at 30 per second for the single image.
        converter.setFrameRate(30.0f);
        converter.setMediaListener(new IMediaListener() {
            private static void reportError(OnHandleListener onHandleListener, InputSmartVideoComponent inputSmartVideoComponent, int i, String str, ImageToVideoConverter converter, CountDownLatch countDownLatch) {
                onHandleListener.onError(inputSmartVideoComponent, new VideoEditException("图片转视频失败(" + i + "),", str));
                converter.release();
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float f) {
                Logger.errorFormat(TAG, "图片转视频进度: %.2f", Float.valueOf(f));
            }

            @Override
            public void onExtraInfo(int i, String str) {
            }

            @Override
            public void onEnd() {
                converter.release();
                countDownLatch.countDown();
                // The latch is released before the posted copy runs, so the copy can happen after
                // convertImageToVideo has returned.
                SmartVideoComponentHandler.this.mainHandler.post(() -> {
                    /** 转换完成后复制到目标文件 */
                    copyVideoFile(inputSmartVideoComponent, onHandleListener, inputBean, resAbsolutePath, file);
                });
            }

            @Override
            public void onError(int i, String str) {
                SmartVideoComponentHandler.this.hasError = true;
                // The latch is counted down only inside the posted task, so waiting for it on the
                // main thread would never finish.
                SmartVideoComponentHandler.this.mainHandler.post(() -> reportError(onHandleListener, inputSmartVideoComponent, i, str, converter, countDownLatch));
            }
        });
        // Duration and output size are taken from the target segment file as it exists before the
        // conversion.
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(file.getAbsolutePath(), false);
        List<ImageItem> arrayList = new ArrayList<>();
        arrayList.add(new ImageItem(str, (float) mediaInfo.duration));
        converter.setImageList(arrayList);
        converter.setOutputSize(mediaInfo.width, mediaInfo.height);
        converter.setOutputPath(file.getAbsolutePath());
        converter.start();
        try {
            // Blocks until onEnd or the posted error handler releases the latch.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isAdaptivePlayable(File videoFile, InputSmartVideoComponent inputSmartVideoComponent) {
        // The query runs on the UI thread while the caller waits; without a video view in the
        // extras the result is false.
        BaseVideoView baseVideoView = (BaseVideoView) inputSmartVideoComponent.getExtras().get("DATA_VIDEO_VIEW");
        AtomicBoolean supported = new AtomicBoolean(false);
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            TaskExecutor.runOnUiThread(() -> {
                if (baseVideoView != null) {
                    supported.set(baseVideoView.supportAdaptivePlayback(videoFile.getAbsolutePath()));
                }
                countDownLatch.countDown();
            });
            countDownLatch.await();
        } catch (InterruptedException e) {
            this.hasError = true;
            e.printStackTrace();
        }
        return supported.get();
    }

    /**
     * Crops the video to rect and scales it to width×height, with audio muted. The input is first copied
     * to a "_.mp4" sibling, e.g. 0.mp4 → 0_.mp4, so the output can overwrite the same path.
     */
    private void trimVideo(String inputPath, String outputPath, Rect rect, int width, int height) {
        // The regex replaces only the last ".mp4": "a.mp4/0.mp4" becomes "a.mp4/0_.mp4".
        String copyPath = inputPath.replaceFirst("\\.mp4(?!.*\\.mp4)", "_.mp4");
        FileUtils.copyFile(inputPath, copyPath);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The transcode result is not checked: both success and error only release the latch.
        MediaTranscoder.TranscodeHelperBuilder.create().setPaths(copyPath, outputPath).setAudioMuted(true).setCrop(rect).setScale(new Size2(width, height)).build().transcode().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bool) throws Exception {
                countDownLatch.countDown();
            }
        }, throwable -> countDownLatch.countDown());
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
