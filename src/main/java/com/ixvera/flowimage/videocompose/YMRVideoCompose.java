/*
 * Previews and exports a background video paired with background music. init copies a raw
 * background clip, chosen by export aspect ratio, into the app files directory and sets it on the
 * video view. Playback waits for the player's prepared callback, then adds filter type 330, whose
 * forwarding callback hands frames to the preview callback. doCompose trims the background video
 * to the music length with FFmpeg and then exports through ExportVideoHandler, which gets a fresh
 * encoder processor and watermarks. The public methods and the posted runnables share the
 * isPrepared, isPlaying, isPaused, isClipping and clipCancelled flags.
 */
package com.ixvera.flowimage.videocompose;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrabex.api.common.BaseVideoView;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.gpuimagefilter.filter.FilterCenter;
import com.alrabex.gpuimagefilter.filter.FilterSession;
import com.alrabex.gpuimagefilter.utils.PlayItem;
import com.alrabex.svplayer.MediaPlayer;
import com.ixvera.flowimage.R;
import com.ixvera.flowimage.api.FlowImageOptions;
import com.ixvera.flowimage.util.FFmpegClipper;
import com.ixvera.flowimage.util.MaskUtil;
import com.ixvera.flowimage.videocompose.export.EncoderProcessorFactory;
import com.ixvera.flowimage.videocompose.export.ExportObserver;
import com.ixvera.flowimage.videocompose.export.ExportSetting;
import com.ixvera.flowimage.videocompose.export.ExportVideoHandler;
import com.ixvera.flowimage.videocompose.export.OnUpdateFilterConfCallback;

import flags.FeatureFlags;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YMRVideoCompose implements IVideoCompose {

    private static final String TAG = "YMRVideoCompose";

    static {
        // Runs once when the class loads, so type 330 is known to FilterCenter before any session
        // adds it. It pairs FlowImageFilter with FlowImageFilterParameter.
        FilterCenter.getInstance().registerFilter(330, FlowImageFilter.class, FlowImageFilterParameter.class);
    }

    BaseVideoView videoView;
    private OnCustomFilterRenderCallback previewRenderCallback;
    private EncoderProcessorFactory encoderProcessorFactory;//导出Renderer外部实现

    private OnComposeListener composeListener;
    /**
     * Milliseconds, kept at 10000 until setMusicPathAndDuration gets a positive duration. The same
     * value sets the clip length, the export duration and the watermark duration.
     */
    private int bgMusicDuration = 10000;
    private VideoParam videoParam;
    private FlowImageOptions options;
    /**
     * -1 means the preview filter has not been added yet. It is set once in startPlayback and
     * never cleared.
     */
    private int filterId = -1;
    private int audioId = -1;
    private boolean isPrepared = false;
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private boolean playWhenPrepared = false;
    private boolean isClipping = false;
    /**
     * Read by the clip completion posts so that no export starts after cancelCompose or destroy.
     */
    private boolean clipCancelled = false;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    MutableLiveData<Boolean> bgVideoReady = new MutableLiveData<>();
    private String bgVideoPath;
    private final ExportVideoHandler exportHandler;
    private String bgMusicPath;
    private String outputVideoPath;
    /**
     * A fixed forwarder handed to the filter once, so previewRenderCallback can be swapped at any
     * time without reconfiguring the session. Because the filter keeps this same instance,
     * re-applying parameters does not destroy it. With no preview callback it returns false, and
     * the frame passes through unchanged.
     */
    private final OnCustomFilterRenderCallback filterRenderCallback = new OnCustomFilterRenderCallback() {
        @Override
        public void onFilterDestroy() {
            if (previewRenderCallback != null) {
                previewRenderCallback.onFilterDestroy();
            }
        }

        @Override
        public boolean onFilterDrawFrame(int inputTextureId, int width, int height, int outputFboId, long timestampMs) {
            if (previewRenderCallback != null) {
                return previewRenderCallback.onFilterDrawFrame(inputTextureId, width, height, outputFboId, timestampMs);
            }
            return false;
        }
    };
    /**
     * Reposts itself every 33 ms while isPlaying is true. Once any method clears isPlaying, the
     * loop ends on its next tick.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                long progress = videoView.getCurrentVideoPostion();
                long duration = videoView.getDuration();
                onProgressUpdated2(progress, duration);
                mainHandler.postDelayed(this, 33);
            }
        }
    };


    public YMRVideoCompose(BaseVideoView videoView) {
        this.videoView = videoView;
        this.exportHandler = new ExportVideoHandler(videoView.getContext());
    }

    private void onProgressUpdated2(long progress, long duration) {
        Log.d(TAG, "onProgressUpdated() called with: progress = [" + progress * 1f / duration + "]");
        // Loops the preview. For example, progress 10000 with duration 10000 seeks back to 0 and
        // starts again.
        if (progress >= duration) {
            videoView.seekTo(0);
            videoView.start();
        }
    }

    @Override
    public void init(@Nullable VideoParam videoParam, FlowImageOptions options) {
        Log.d(TAG, "init() called");
        this.videoParam = videoParam;
        this.options = options;
        initPlayer();
        // The copy runs on the calling thread. Only setVideoPath and the ready signal are posted
        // to the main handler.
        prepareBgVideo();
    }

    private void prepareBgVideo() {
        bgVideoPath = copyRawResourceToFile("flow_image_bg_video.mp4", getBgVideoResId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(bgVideoPath);
                // Observers of the LiveData returned by setMusicPathAndDuration learn here that
                // the video path has been set.
                bgVideoReady.postValue(true);
            }
        });
    }

    private void startPlayback() {
        isPlaying = true;
        isPaused = false;
        // The session is reset and the filter is added only on the first playback. Later plays
        // reuse filterId.
        if (filterId < 0) {
            FilterSession pc = videoView.getPlayerFilterSessionWrapper();
            pc.reset();
            filterId = pc.addFilter(330, "-1");
            Map<Integer, Object> filterConf = new HashMap<>();
            Map<String, Object> filterInstanceConf = new HashMap<>();
            filterInstanceConf.put("render_callback", filterRenderCallback);
            // Key 8 with a "render_callback" entry is the shape
            // FlowImageFilterParameter.updateWithConf reads.
            filterConf.put(8, filterInstanceConf);
            pc.updateFilterConf(filterId, filterConf);
        }
        // Playback started through play always begins from position 0, unlike resume.
        videoView.seekTo(0);
        videoView.start();
        mainHandler.post(progressRunnable);
    }

    /**
     * 替换背景音乐
     */
    private void replaceBgMusic() {
        // The previous track is removed first, so repeated calls do not stack audio tracks.
        if (audioId >= 0) {
            videoView.removeAudio(audioId);
        }
        if (bgMusicPath != null) {
            File audioFilePath = new File(bgMusicPath);
            // A new track is added only when the file exists; otherwise no background music is
            // attached.
            if (audioFilePath.exists()) {
                audioId = videoView.addAudioFileToPlay(bgMusicPath, 0L, bgMusicDuration, true, 0L);
            }
        }
    }

    /**
     * Clips the background video to the music length. On success the clip is copied over
     * flow_image_bg_video.mp4, the same file bgVideoPath names, so the export reads the clipped
     * video. On error the export still starts, using the unclipped file. Both paths start the
     * export on the main thread, unless the compose was cancelled or destroyed meanwhile.
     */
    private void cutBgVideo(long bgMusicDuration) {
        // Named by the current time in milliseconds, under the cache directory's bgVideoTemp
        // folder.
        String bgVideoTempPath = createBgVideoTempPath();
        FFmpegClipper veFFMpegHelper = new FFmpegClipper();
        veFFMpegHelper.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onEnd() {
                veFFMpegHelper.release();
                // The copy runs on whatever thread delivers onEnd, before the main-thread post, so
                // the export that follows reads the finished file.
                copyFileToFilesDir("flow_image_bg_video.mp4", bgVideoTempPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isClipping = false;
                        if (clipCancelled) {
                            return;
                        }
                        exportVideo();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                System.out.println("VeFFMpegHelper onError: " + s);
                veFFMpegHelper.release();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isClipping = false;
                        if (clipCancelled) {
                            return;
                        }
                        exportVideo();
                    }
                });
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        // The length is cast to int milliseconds. For example, a 15000 ms song clips the range 0
        // to 15000.
        veFFMpegHelper.clipVideo(bgVideoPath, 0, (int) bgMusicDuration, bgVideoTempPath);
    }

    /**
     * Overwrites the target file. The buffer is sized from available() and filled with a single
     * read(). If the read returns 0 or -1, nothing is written, but the path is still returned. Any
     * exception is printed and the method returns null.
     */
    final String copyRawResourceToFile(String fileName, int rawResourceId) {
        Context context = videoView.getContext();
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file);
             InputStream is = context.getResources().openRawResource(rawResourceId)) {
            byte[] buffer = new byte[is.available()];
            int readCount = is.read(buffer);
            if (readCount > 0) {
                fos.write(buffer);
                fos.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same copy pattern as copyRawResourceToFile, with a file path as the source.
     */
    private String copyFileToFilesDir(String fileName, String sourcePath) {
        Context context = videoView.getContext();
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file);
             InputStream is = new FileInputStream(sourcePath)) {
            byte[] buffer = new byte[is.available()];
            int readCount = is.read(buffer);
            if (readCount > 0) {
                fos.write(buffer);
                fos.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void destroy() {
        Log.d(TAG, "destroy() called, isPrepared=" + isPrepared + " isPlaying=" + isPlaying);
        isPlaying = false;
        // Stops a clip that is still running from going on to the export. Stopping playback is
        // only attempted once the player is prepared.
        clipCancelled = true;
        if (isPrepared) {
            videoView.stopPlayback();
        }
        if (exportHandler.isExporting()) {
            exportHandler.cancelExports();
        }
    }

    @Override
    public void setOnComposeListener(OnComposeListener listener) {
        Log.d(TAG, "setOnComposeListener() called with: listener = [" + listener + "]");
        composeListener = listener;
    }

    @Override
    public void doCompose() {
        Log.d(TAG, "doCompose() called");
        // A second request while a clip or an export is running is ignored.
        if (exportHandler.isExporting() || isClipping) {
            return;
        }
        // Set before the clip starts and cleared only in the clip's main-thread completion. Until
        // then, doCompose calls are rejected.
        isClipping = true;
        clipCancelled = false;
        startCompose();
    }

    @Override
    public void cancelCompose() {
        Log.d(TAG, "cancelCompose() called");
        // Does not stop the FFmpeg clip itself. Its completion sees clipCancelled and skips the
        // export, and isClipping stays true until that completion runs.
        clipCancelled = true;
        exportHandler.cancelExports();
    }

    @Override
    public int getBgMusicDuration() {
        return bgMusicDuration;
    }

    @Override
    public MutableLiveData<Boolean> setMusicPathAndDuration(String filepath, int musicDuration) {
        Log.d(TAG, "setMusicPathAndDuration() called with: filepath = [" + filepath + "] musicDuration = [" + musicDuration + "]");
        this.bgMusicPath = filepath;
        // A zero or negative duration keeps the previous value. The music is replaced in either
        // case.
        if (musicDuration > 0 && bgMusicDuration != musicDuration) {
            bgMusicDuration = musicDuration;
        }
        replaceBgMusic();
        return bgVideoReady;
    }

    @Override
    public void setOutputVideoPath(String filepath) {
        Log.d(TAG, "setOutputPath() called with: filepath = [" + filepath + "]");
        outputVideoPath = filepath;
    }

    @Override
    public void setEncoderProcessorFactory(EncoderProcessorFactory processorFactory) {
        encoderProcessorFactory = processorFactory;
    }

    @Override
    public void setOnPreviewRenderCallback(OnCustomFilterRenderCallback callback) {
        previewRenderCallback = callback;
    }

    @Override
    public long getCurrentPlayPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isComposing() {
        return exportHandler.isExporting();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * Chooses the raw background by exact float aspect ratio; without videoParam the 720x1280
     * resource is used. For
     * example, 960x720 matches 4f/3f, while any ratio not listed, such as 720x1280 (0.5625), falls
     * back to the 720x1280 resource.
     */
    final int getBgVideoResId() {
        int bgVideoResId = R.raw.flow_image_bg_720_1280;
        if (videoParam == null) {
            return bgVideoResId;
        }
        if (videoParam.getExportWidth() * 1f / videoParam.getExportHeight() == 1f) {
            bgVideoResId = R.raw.flow_image_bg_720_720;
        } else if (videoParam.getExportWidth() * 1f / videoParam.getExportHeight() == 4f / 3f) {
            bgVideoResId = R.raw.flow_image_bg_960_720;
        } else if (videoParam.getExportWidth() * 1f / videoParam.getExportHeight() == 3f / 4f) {
            bgVideoResId = R.raw.flow_image_bg_720_960;
        } else if (videoParam.getExportWidth() * 1f / videoParam.getExportHeight() == 16f / 9f) {
            bgVideoResId = R.raw.flow_image_bg_1280_720;
        } else {
            videoParam.getExportWidth();
            videoParam.getExportHeight();
        }
        return bgVideoResId;
    }

    @Override
    public void resetBgVideo() {
        // Copies the raw resource over flow_image_bg_video.mp4 again, undoing a clip written there
        // by an earlier compose.
        bgVideoPath = copyRawResourceToFile("flow_image_bg_video.mp4", getBgVideoResId());
    }

    private String createBgVideoTempPath() {
        File bgVideoTempDir = new File(videoView.getContext().getCacheDir(), "bgVideoTemp");
        bgVideoTempDir.mkdirs();
        File bgVideoTemp = new File(bgVideoTempDir, System.currentTimeMillis() + ".mp4");
        return bgVideoTemp.getPath();
    }

    private ExportSetting buildExportSetting() {
        ExportSetting exportSetting = new ExportSetting();
        exportSetting.inputVideoPath = bgVideoPath;
        // The export duration follows the music length, matching the clipped background video.
        exportSetting.inputVideoDuration = bgMusicDuration;
        exportSetting.inputVideoVolRate = 1f;
        exportSetting.outputVideoPath = outputVideoPath;
        exportSetting.outputVideoBitrate = 1200;
        exportSetting.needWatermark = options.getNeedWatermark();
        exportSetting.needFrequency = false;
        exportSetting.bgMusicPath = bgMusicPath;
        exportSetting.bgMusicVolRate = 1f;
        exportSetting.waterResult = options.getWaterResult();
        exportSetting.appName = options.getAppName();
        exportSetting.userId = options.getUserId();
        return exportSetting;
    }

    private void onPrepared(MediaPlayer iMediaPlayer1) {
        isPrepared = true;
        // Starts the playback that play requested before the player was ready.
        if (playWhenPrepared) {
            startPlayback();
        }
    }

    @Override
    public void play() {
        Log.d(TAG, "playInner() called, isPrepared=" + isPrepared + " isPlaying=" + isPlaying);
        // Before preparation, play only records the request; onPrepared acts on it.
        if (!isPrepared) {
            isPaused = false;
            isPlaying = false;
            playWhenPrepared = true;
        } else if (!isPlaying) {
            // startPlayback already sets both flags. The two lines after it repeat the same
            // values.
            startPlayback();
            isPlaying = true;
            isPaused = false;
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "stopInner() called, isPrepared=" + isPrepared + " isPlaying=" + isPlaying);
        isPlaying = false;
        // Has the same effect as pause. Clearing isPlaying also ends the progress loop on its next
        // tick.
        isPaused = true;
        if (isPrepared) {
            videoView.pause();
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "pauseInner() called, isPrepared=" + isPrepared + " isPlaying=" + isPlaying);
        isPaused = true;
        isPlaying = false;
        if (isPrepared) {
            videoView.pause();
        }
    }

    @Override
    public void resume() {
        Log.d(TAG, "resumeInner() called, isPrepared=" + isPrepared + " isPlaying=" + isPlaying);
        isPaused = false;
        // Continues from the current position, unlike play. If the player is not prepared, only
        // isPaused is cleared and no start is queued. Any pending progress runnable is removed
        // first so that two 33 ms loops never run at once.
        if (isPrepared && !isPlaying) {
            videoView.start();
            isPlaying = true;
            mainHandler.removeCallbacks(progressRunnable);
            mainHandler.post(progressRunnable);
        }
    }

    public void initPlayer() {
        FeatureFlags.initialize();
        videoView.enableFilterSession(true);
        videoView.disableMagicAudioCache();
        // Preparation is reported through onPrepared. Errors are only logged, and returning true
        // marks them as handled.
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setMediaPlayerListener(message -> {
            Log.d(TAG, "setMediaPlayerListener() called. " + message);
        });
        videoView.setOnErrorListener((iMediaPlayer, i, i1) -> {
            Log.d(TAG, "setOnErrorListener() called. i=" + i + ",i1=" + i1);
            return true;
        });
    }

    private void startCompose() {
        cutBgVideo(bgMusicDuration);//去剪辑背景视频
    }

    private void exportVideo() {
        // The export runs on the player's filter session, with settings read at this moment,
        // including bgVideoPath and bgMusicDuration.
        exportHandler.exportVideo(videoView.getPlayerFilterSessionWrapper(), buildExportSetting(), exportCallback, null, filterConfCallback);
    }

    ExportObserver<String> exportCallback = new ExportObserver<String>() {
        @Override
        public void onFailure(Throwable e) {
            Log.i(TAG, "exportCallback onFailure: ");
            e.printStackTrace();
            if (composeListener != null) {
                composeListener.onComposeError(e);
            }
        }

        @Override
        public void onProgress(int value) {
            super.onProgress(value);
            if (composeListener != null) {
                composeListener.onComposeProgress(value);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            Log.i(TAG, "exportCallback onSubscribe: " + d);
            // The preview is paused on the main thread 300 ms after the export subscribes. The
            // isPlaying and isPaused flags are updated along with it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPlaying = false;
                    isPaused = true;
                    videoView.pause();
                }
            }, 300);
        }

        @Override
        public void onSuccess(String o) {
            Log.i(TAG, "exportCallback onSuccess: " + o);
            if (composeListener != null) {
                composeListener.onComposeCompleted();
            }
        }
    };

    /**
     * Reuses the first type-330 filter in the export session, or adds one if none is found. A new
     * encoder processor is then installed as its render callback under key 8.
     * encoderProcessorFactory is dereferenced here, so setEncoderProcessorFactory must be called
     * before any export.
     */
    OnUpdateFilterConfCallback filterConfCallback = (instance) -> {
        int filterInstanceId = instance.getSessionId();
        int lutFilterId = -1;
        ArrayList<PlayItem> playItems = FilterCenter.getInstance().getFilterInfoList(filterInstanceId);
        if (playItems != null) {
            for (PlayItem playItem : playItems) {
                if (playItem.type == 330) {
                    lutFilterId = playItem.filterId;
                    break;
                }
            }
        }
        if (lutFilterId == -1) {
            lutFilterId = instance.addFilter(330, "-1");
        }
        Map<Integer, Object> filterConf = new HashMap<>();
        Map<String, Object> filterInstanceConf = new HashMap<>();
        filterInstanceConf.put("render_callback", encoderProcessorFactory.newEncoderProcessor());
        filterConf.put(8, filterInstanceConf);
        instance.updateFilterConf(lutFilterId, filterConf);

        // 视频导出统一加水印
        MaskUtil.getInstance().addOfficialWaterMarks(instance, videoView.getContext(), options.getUserId(), bgMusicDuration, options.getWaterResult(), options.getAppName());
    };
}
