/*
 * Transcodes a video with optional trim, mute, crop and scale through VideoTranscodeJob, and
 * reports the outcome as an RxJava Observable<Boolean>. The builder collects options and copies
 * them into an instance through its setters. transcode() configures a first job and starts it only
 * when the Observable is subscribed. If that job fails, the error callback runs a blocking
 * fallback: a software-mode job when the first was not in software mode, otherwise an FFmpeg
 * command built from the same fields. The emitter receives one onNext with the result, and
 * onComplete is never called.
 */
package com.ixvera.bi.videoeditor.util;

import android.graphics.Rect;

import com.alrabex.api.process.VideoTranscodeJob;
import com.dralavo.videocropper.FfmpegCommandRunner;
import com.alrabex.api.process.IMediaListener;
import com.ixvera.bi.videoeditor.utils.ClickUtils;
import com.ixvera.bi.videoeditor.utils.Size2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import logging.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Helper class to transcode video/audio with the media processing engine.
 * On failure it tries again in software mode (if it was not already), otherwise with FFmpeg.
 */
public class MediaTranscoder {

    /**
     * Defaults to softwareMode true and offers no setter for it, so every built instance starts in
     * software mode. Its first failure therefore goes straight to the FFmpeg fallback.
     */
    public static class TranscodeHelperBuilder {
        private boolean audioMuted = false;
        private String inputPath = "";
        private String outputPath = "";
        private Rect cropRect = null;
        private Size2 scaleSize = null;
        private boolean softwareMode = true;
        /**
         * -1 for either value means no trim. The FFmpeg path trims only when both values differ
         * from -1.
         */
        private float startTime = -1f;
        private float duration = -1f;

        private TranscodeHelperBuilder() {
        }

        /**
         * Crop and scale are copied only when set, so the target keeps its null defaults
         * otherwise.
         */
        public MediaTranscoder build() {
            MediaTranscoder videoTranscodeHelper = new MediaTranscoder();
            videoTranscodeHelper.setAudioMuted(audioMuted);
            videoTranscodeHelper.setTrim(startTime, duration);
            videoTranscodeHelper.setSoftwareMode(softwareMode);
            videoTranscodeHelper.setPaths(inputPath, outputPath);
            if (cropRect != null) {
                videoTranscodeHelper.setCrop(cropRect);
            }
            if (scaleSize != null) {
                videoTranscodeHelper.setScale(scaleSize);
            }
            return videoTranscodeHelper;
        }

        public TranscodeHelperBuilder setTrim(float startTime, float duration) {
            this.startTime = startTime;
            this.duration = duration;
            return this;
        }

        public TranscodeHelperBuilder setPaths(String inputPath, String outputPath) {
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            return this;
        }

        /**
         * The constructor is private, so create is the only way to get a builder.
         */
        public static TranscodeHelperBuilder create() {
            return new TranscodeHelperBuilder();
        }


        public TranscodeHelperBuilder setAudioMuted(boolean audioMuted) {
            this.audioMuted = audioMuted;
            return this;
        }

        public TranscodeHelperBuilder setScale(Size2 scale) {
            this.scaleSize = scale;
            return this;
        }

        public TranscodeHelperBuilder setCrop(Rect rect) {
            this.cropRect = rect;
            return this;
        }
    }

    private boolean audioMuted = false;

    private String inputPath = "";
    private String outputPath = "";

    private Rect cropRect = null;
    private Size2 scaleSize = null;

    /**
     * Defaults to false for direct construction. The job constructor receives its negation, and
     * transcodeWithSoftware passes false.
     */
    private boolean softwareMode = false;

    private float startTime = -1;
    private float duration = -1; // play @duration seconds from @startTime

    /**
     * Attaches the listener and then starts the job. Success releases the job and emits true. An
     * error releases the job, then runs a fallback synchronously on the callback's thread and
     * emits its boolean.
     */
    private void runTranscode(VideoTranscodeJob request, ObservableEmitter<Boolean> emitter) throws Exception{
        request.setListener(new IMediaListener() {
            @Override
            public void onProgress(float f) {
            }

            @Override
            public void onEnd() {
                request.release();
                emitter.onNext(true);
            }

            @Override
            public void onError(int i, String s) {
                Logger.log("VeMediaTranscodeHelper", "type:" + i + ", error:" + s);
                request.release();

                boolean success;
                // A first job not in software mode is retried in software mode, and a failure
                // there is emitted as false without reaching FFmpeg. A first job already in
                // software mode falls back to FFmpeg instead.
                if (!softwareMode) {
                    success = transcodeWithSoftware();
                } else {
                    success = transcodeWithFFmpeg();
                }
                emitter.onNext(success);
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        request.start();
    }

    public Observable<Boolean> transcode() {
        Logger.info("VeMediaTranscodeHelper", "transcode(" + softwareMode + "), audio(" + audioMuted + ")");

        VideoTranscodeJob request = new VideoTranscodeJob(!softwareMode);
        request.setPaths(inputPath, outputPath);
        request.setTrim(startTime, duration);
        request.setAudioMuted(audioMuted);

        if (scaleSize != null) {
            request.setScaleSize(scaleSize.getWidth(), scaleSize.getHeight());
        }
        if (cropRect != null) {
            // The crop is passed as width, height, left, top, the same order the FFmpeg path uses
            // in crop=w:h:x:y.
            request.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }

        // The job is configured now but started only inside runTranscode for each subscription.
        // Subscribing twice calls start on the same request object.
        return Observable.create((ObservableEmitter<Boolean> e) -> runTranscode(request, e));
    }

    public void setTrim(float startTime, float duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    /**
     * Builds and runs one FFmpeg command synchronously and returns the runner's result. For
     * example, trim 2 s + 5 s with a 100x50 crop at (10,20) and no scale gives: ffmpeg -y -ss 2.0
     * -i "in" -profile:v high -filter_complex "crop=100:50:10:20" -c:a libfdk_aac -strict -2
     * -vcodec libx264 -preset ultrafast -crf 21 -max_muxing_queue_size 1024 -t 5.0 "out".
     */
    public boolean transcodeWithFFmpeg() {
        Logger.info("VeMediaTranscodeHelper", "tryagainFFmpeg");
        FfmpegCommandRunner ffmpeg = new FfmpegCommandRunner();
        StringBuilder command = new StringBuilder();
        command.append("ffmpeg -y ");
        // -ss placed before -i seeks in the input, and the matching -t below limits the output
        // length.
        if (startTime != -1 && duration != -1) {
            command.append("-ss " + startTime + " ");
        }
        command.append("-i \"" + inputPath + "\" ");
        command.append("-profile:v high ");
        if (cropRect != null) {
            // With crop, any scale is chained to the exact target size. The scale-only branch
            // instead keeps the aspect ratio and pads with black: 1920x1080 into 720x720 scales to
            // 720x405, centered with bars above and below.
            command.append("-filter_complex \"crop="+ cropRect.width() + ":" + cropRect.height() +
                    ":" + cropRect.left + ":" + cropRect.top);
            if (scaleSize != null) {
                command.append(",scale=" + scaleSize.getWidth() + ":" + scaleSize.getHeight() + "\" ");
            } else {
                command.append("\" ");
            }
        } else if (scaleSize != null){
            command.append("-filter_complex \"scale=" + scaleSize.getWidth() + ":" + scaleSize.getHeight() +
                    ":force_original_aspect_ratio=1,pad="+ scaleSize.getWidth() + ":" + scaleSize.getHeight() +
                    ":(ow-iw)/2:(oh-ih)/2:color=black\" ");
        }
        command.append("-c:a libfdk_aac -strict -2 -vcodec libx264 ");
        if (audioMuted) {
            // -an drops audio even though an audio codec was named just before.
            command.append("-an ");
        }
        command.append("-preset ultrafast ");
        command.append("-crf 21 ");
        command.append("-max_muxing_queue_size 1024 ");
        if (startTime != -1 && duration != -1) {
            command.append("-t " + duration + " ");
        }
        command.append("\"" + outputPath + "\"");
        return ffmpeg.executeCommand(command.toString());
    }

    /**
     * Blocks the calling thread until the software job ends or fails, then releases it and returns
     * whether it succeeded.
     */
    public boolean transcodeWithSoftware() {
        Logger.info("VeMediaTranscodeHelper", "tryagainTranscodeSoft(false), audio(" + audioMuted + ")");

        VideoTranscodeJob request = new VideoTranscodeJob(false);
        request.setMetadata(ClickUtils.getDefault());
        request.setPaths(inputPath, outputPath);
        request.setTrim(startTime, duration);
        request.setAudioMuted(audioMuted);

        if (scaleSize != null) {
            request.setScaleSize(scaleSize.getWidth(), scaleSize.getHeight());
        }
        if (cropRect != null) {
            request.setCrop(cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
        }
        // A one-element array lets the anonymous listener write the outcome, since captured locals
        // must be effectively final.
        boolean[] result = { false };
        CountDownLatch countDownLatch = new CountDownLatch(1);
        request.setListener(new IMediaListener() {
            @Override
            public void onEnd() {
                result[0] = true;
                countDownLatch.countDown();
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                Logger.log("VeMediaTranscodeHelper", "secondMediaTranscode type:" + i + ", error:" + s);
                result[0] = false;
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(float f) {
            }
        });
        request.start();

        // Wait for the transcode to finish
        try {
            // If the wait is interrupted, the method continues with whatever result was set, false
            // by default, and still releases the job.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        request.release();
        return result[0];
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public void setScale(Size2 scaleSize) {
        this.scaleSize = scaleSize;
    }

    public void setCrop(Rect crop) {
        this.cropRect = crop;
    }

    public void setSoftwareMode(boolean softwareMode) {
        this.softwareMode = softwareMode;
    }
}
