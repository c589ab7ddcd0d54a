/*
 * Builds FFmpeg command lines for extracting frames, grabbing a thumbnail, turning a still image
 * into a video, clipping a video and converting a video to GIF, and runs them in the background.
 * Each public method formats its command, stores it in lastCommand, logs it, and submits it to one
 * lazily created single-thread executor. That executor runs the commands one at a time in
 * submission order through the inherited executeCmd. Callers get no result or completion signal
 * from these methods. release shuts the executor down before calling the parent's release.
 */
package com.ixvera.bi.videoeditor.util;

import com.alrabex.mediarecord.MediaBase;

import logging.Logger;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class to run video/audio editing with FFmpeg commands on a single background thread.
 */
public class FFmpegHelper extends MediaBase {

    /**
     * Shared by all five command methods and created on first use. release does not clear it, so a
     * submission after release goes to a shut-down executor, which rejects it with
     * RejectedExecutionException.
     */
    private ExecutorService executor;
    /**
     * Written on the caller's thread before submission, so it holds the most recently built
     * command, not necessarily the one now running.
     */
    private String lastCommand;

    // Extract one frame every "time" seconds
    public void extractFpsFrames(String videoPath, float time, String outputDir) {

        // The interval becomes a frame rate, so time 2.5 gives fps=1/2.500000 (%f prints six
        // decimals), one frame every 2.5 s. The doubled %% survives String.format as a literal
        // %10d for ffmpeg's numbered image names.
        String command = String.format(Locale.US, "ffmpeg -y -i \"%s\" -f image2 -vf fps=fps=1/%f \"%s/%%10d.png\"", videoPath, time, outputDir);
        lastCommand = command;
        Logger.info("VeFFMpegHelper", "getFpsImg format getThumbnailImage : " + lastCommand);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runFpsCommand(command));
    }

    public void extractThumbnail(String videoPath, int time, String output) {
        // Here time is whole seconds (%d), while imageToVideo and clipVideo take milliseconds.
        String command = String.format(Locale.US, "ffmpeg -y -i \"%s\" -ss %d -vframes 1 \"%s\"", videoPath, time, output);
        lastCommand = command;
        Logger.info("VeFFMpegHelper", "getThumbnailImage : " + lastCommand);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runThumbnailCommand(command));
    }

    public void imageToVideo(String imageFile, int width, int height,int duraiton, String outVideoPath) {
        // Milliseconds are turned into seconds by float concatenation, which always uses a '.'
        // separator: 2500 gives "2.5".
        String second = duraiton / 1000f + "";
        // -loop 1 repeats the single image, -r 1 sets one frame per second, and -t stops output at
        // the computed duration.
        String command = String.format(Locale.US, "ffmpeg -loop 1 -i \"%s\" -r 1 -pix_fmt yuv420p -vcodec libx264 -vf 'scale=%d:%d' -t %s -y \"%s\"", imageFile, width, height, second, outVideoPath);
        lastCommand = command;
        Logger.info("VeFFMpegHelper", "imageToVideo: " + lastCommand);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runImageToVideoCommand(command));
    }

    public void clipVideo(String originPath, int startTime, int endTime, String destinationPath) {
        // Millisecond bounds become a start and a length: startTime 1500 and endTime 4000 give
        // "-ss 1.5 -t 2.5".
        String formatStart = startTime / 1000f + "";
        String sourceDuration = (endTime - startTime) / 1000f + "";

        // -c copy copies the streams without re-encoding.
        String command = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %s -t %s -c copy \"%s\"", originPath, formatStart, sourceDuration, destinationPath);
        lastCommand = command;
        Logger.info("VeFFMpegHelper", "clip video duraiton : " + lastCommand);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runClipCommand(command));
    }

    public void videoToGif(String videoPath, String gifOutputPath) {
        // No codec options are given, so ffmpeg picks the output format from the extension of
        // gifOutputPath.
        String command = String.format(Locale.US, "ffmpeg -y -i \"%s\" \"%s\"", videoPath, gifOutputPath);
        lastCommand = command;
        Logger.info("VeFFMpegHelper", "videoToGif: " + lastCommand);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runGifCommand(command));
    }

    @Override
    public void release() {
        // The executor is created lazily, so it may not exist yet
        if (executor != null) {
            // shutdownNow interrupts the running command and discards queued ones.
            executor.shutdownNow();
        }
        super.release();
    }

    // Run on the executor thread
    private void runFpsCommand(String command) {
        // Each run method only forwards to executeCmd, so every command kind runs the same way.
        executeCmd(command);
    }

    private void runThumbnailCommand(String command) {
        executeCmd(command);
    }

    private void runImageToVideoCommand(String command) {
        executeCmd(command);
    }

    private void runClipCommand(String command) {
        executeCmd(command);
    }

    private void runGifCommand(String command) {
        executeCmd(command);
    }

    /**
     * Returns null until a command method has been called.
     */
    public String getLastCommand() {
        return lastCommand;
    }

}
