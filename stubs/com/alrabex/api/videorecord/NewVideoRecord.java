package com.alrabex.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alrabex.api.config.AspectRatioType;
import com.alrabex.api.config.ResolutionType;
import com.alrabex.facedetection.IFaceDetectionListener;
import com.alrabex.gpuimagefilter.filter.RecordFilterSessionWrapper;
import com.alrabex.toolbox.camera.core.ICameraEventCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the media SDK's camera recorder (com.alrabex.api.videorecord.NewVideoRecord). No
 * camera, microphone or encoder here: the preview reports its start; a record reports start,
 * progress (the take's seconds, every 100 ms) and stop, and at stop writes its output file, an MP4 with no
 * frames whose movie header holds the take's length; a preview snapshot writes a blank picture of the
 * asked size. Camera facing, speed, sizes and the filter session are kept as set.
 */
public class NewVideoRecord {
    public interface BlurBitmapCallBack {
        void onBlurBitmap(Bitmap bitmap);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RecordFilterSessionWrapper filterSession = new RecordFilterSessionWrapper();
    private VideoSurfaceView previewView;
    private final ResolutionType resolution;
    private CameraDataUtils.CameraFacing cameraFacing = CameraDataUtils.CameraFacing.FacingFront;
    private IVideoRecordListener recordListener;
    private IPreviewSnapshotListener snapshotListener;
    private MediaRecordErrorListener errorListener;
    private IAudioRecordListener audioRecordListener;
    private IMediaInfoRequireListener mediaInfoRequireListener;
    private IFaceDetectionListener faceDetectionListener;
    private ICameraEventCallback cameraEventCallback;
    private BlurBitmapCallBack blurBitmapCallBack;
    private String outputPath;
    private String backgroundMusic;
    private boolean audioEnabled = true;
    private boolean recording;
    private long recordStartedAt;
    private long recordedMs;
    private float speed = 1f;
    private int zoom;
    private int outputWidth;
    private int outputHeight;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            if (recordListener != null) recordListener.onProgress((SystemClock.uptimeMillis() - recordStartedAt) * speed / 1000f);
            handler.postDelayed(this, 100);
        }
    };

    public NewVideoRecord(Context context, VideoSurfaceView view, ResolutionType resolution) {
        this.context = context;
        this.previewView = view;
        this.resolution = resolution;
        outputWidth = resolution.width;
        outputHeight = resolution.height;
    }

    public void setPreviewView(VideoSurfaceView view) {
        previewView = view;
    }

    public void startPreview(IVideoPreviewListener listener) throws com.alrabex.mediarecord.VideoRecordException {
        handler.post(() -> {
            if (listener != null) listener.onStart();
        });
    }

    public void onResume() {
    }

    public void onPause() {
        if (recording) stopRecord();
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setRecordListener(IVideoRecordListener listener) {
        recordListener = listener;
    }

    public void setPreviewSnapshotListener(IPreviewSnapshotListener listener) {
        snapshotListener = listener;
    }

    public void setMediaRecordErrorListener(MediaRecordErrorListener listener) {
        errorListener = listener;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        audioRecordListener = listener;
    }

    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        mediaInfoRequireListener = listener;
    }

    public void setFaceDetectionListener(IFaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    public void setCameraEventCallback(ICameraEventCallback callback) {
        cameraEventCallback = callback;
    }

    public void setBlurBitmapCallBack(BlurBitmapCallBack callBack) {
        blurBitmapCallBack = callBack;
    }

    /** Starts recording into the output path; an error (type 3) when no path is set. */
    public boolean startRecord() {
        if (recording) return false;
        if (outputPath == null) {
            if (errorListener != null) errorListener.onVideoRecordError(3, "no output path");
            return false;
        }
        recording = true;
        recordStartedAt = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (recordListener != null) recordListener.onStart(true);
        });
        handler.postDelayed(progress, 100);
        return true;
    }

    /** Stops recording and writes the output file; onStop(false) when it cannot be written. */
    public void stopRecord() {
        if (!recording) return;
        long takeMs = (long) ((SystemClock.uptimeMillis() - recordStartedAt) * speed);
        recordedMs += takeMs;
        recording = false;
        handler.removeCallbacks(progress);
        boolean written = write(new File(outputPath), stubserver.Routes.mp4((int) takeMs, ""));
        handler.post(() -> {
            if (recordListener != null) recordListener.onStop(written);
        });
    }

    public void pauseRecord() {
        stopRecord();
    }

    public void pauseVideoRecord() {
        stopRecord();
    }

    /** Recorded time in ms, the running take included. */
    public long getRecordDuration() {
        long running = recording ? (long) ((SystemClock.uptimeMillis() - recordStartedAt) * speed) : 0;
        return recordedMs + running;
    }

    public int addVideoSegment(String path, long startMs, long endMs, boolean loop, long playStartMs) {
        return 0;
    }

    public int addVideoSegmentWithFlag(String path, long startMs, long endMs, boolean loop, long playStartMs,
                                       boolean filter) {
        return 0;
    }

    public void setRecordSpeed(float speed) {
        this.speed = speed;
    }

    public void setRecordSpeedValue(float speed) {
        this.speed = speed;
    }

    public void setVideoRecordMode(int mode) {
    }

    public void setVideoRecordParam(int param) {
    }

    public void setVideoSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        setVideoSize(width, height);
    }

    public void resetOutputSize() {
        outputWidth = resolution.width;
        outputHeight = resolution.height;
    }

    public void setAspectRatio(AspectRatioType type, int offsetX, int offsetY) {
    }

    public void setEnableAudioRecord(boolean enable) {
        audioEnabled = enable;
    }

    public void setFaceEnabled(boolean enable) {
    }

    public void setTakeVideo(boolean takeVideo) {
    }

    public void setYyVersion(String version) {
    }

    public void setBackgroundMusic(String path, long startMs, long endMs, boolean loop, long playStartMs) {
        backgroundMusic = path;
    }

    public void clearBackgroundMusic() {
        backgroundMusic = null;
    }

    public void setMusicStartPosition(int ms) {
    }

    public CameraDataUtils.CameraFacing getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
        cameraFacing = facing;
    }

    public void switchCamera() {
        cameraFacing = cameraFacing == CameraDataUtils.CameraFacing.FacingFront
                ? CameraDataUtils.CameraFacing.FacingBack : CameraDataUtils.CameraFacing.FacingFront;
    }

    /** No camera: no flash to set (false). */
    public boolean setFlashMode(CameraDataUtils.FlashMode mode) {
        return false;
    }

    /** No camera: zoom is not supported (0). */
    public int getMaxZoom() {
        return 0;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void focusAndMetering(float x, float y, boolean lock) {
    }

    public void cancelFocusAndMetering() {
    }

    public RecordFilterSessionWrapper getRecordFilterSessionWrapper() {
        return filterSession;
    }

    /** No camera frame: 0 (no texture). */
    public int getTextureFrame(float[] matrix, int textureId) {
        return 0;
    }

    public void takePreviewSnapshot(String path, int width, int height, int type, int quality, boolean flip) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        boolean written;
        try (OutputStream out = new FileOutputStream(path)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            written = false;
        }
        int code = written ? 0 : -1;
        handler.post(() -> {
            if (snapshotListener != null) snapshotListener.onScreenSnapshot(code, path);
        });
    }

    public void takeOriginalPreviewSnapshot(String path, int width, int height, int type, int quality, boolean flip) {
        takePreviewSnapshot(path, width, height, type, quality, flip);
    }

    public void release() {
        if (recording) stopRecord();
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean write(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
