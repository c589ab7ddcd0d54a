/*
 * Cuts a time range out of a video by building an ffmpeg command and running it through executeCmd
 * from MediaBase. Commands queue on one lazily created thread, so clips run one at a time in call
 * order.
 */
package com.ixvera.flowimage.util;

import android.util.Log;

import com.alrabex.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 剪切视频FFmpegClipper
 */
public class FFmpegClipper extends MediaBase {
    private ExecutorService executor;
    private String command;

    /**
     * 实现视频剪切处理
     * @param src
     * @param start
     * @param end
     * @param dst
     */
    public void clipVideo(String src, int start, int end, String dst) {
        // start and end are milliseconds turned into seconds: start 1500 and end 4000 give -ss 1.5
        // and -t 2.5, and -c copy skips re-encoding.
        String st = String.valueOf((float) start / 1000);
        String du = String.valueOf((float)(end - start) / 1000);
        String cmd = String.format(Locale.US, "ffmpeg -ss %s -i \"%s\" -t %s -c copy \"%s\"", st, src, du, dst);
        command = cmd;
        Log.i("VeFFMpegHelper", "clip video duraiton : " + cmd);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(() -> runCommand(cmd));
    }

    /**
     * 释放视频资源
     */
    @Override
    public void release() {
        if (executor != null) {
            // Queued clips are dropped and a running one is interrupted before the base is
            // released.
            executor.shutdownNow();
        }
        super.release();
    }

    /**
     * 执行命令，实现视频剪切
     * @param command
     */
    private void runCommand(String command) {
        executeCmd(command);
    }
}
