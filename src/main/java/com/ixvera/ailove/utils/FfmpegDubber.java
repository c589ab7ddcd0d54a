/*
 * Builds ffmpeg command strings for media jobs and hands each one to the inherited executeCmd,
 * setting the caller's listener just before the run. Also reads a file's duration through
 * VideoProcessor.getMediaInfo.
 */
package com.ixvera.ailove.utils;

import android.util.Log;

import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.process.MediaInfo;
import com.alrabex.api.process.VideoProcessor;
import com.alrabex.mediarecord.MediaBase;

/**
 * 视频加音频
 */
public class FfmpegDubber extends MediaBase {

    /**
     * 获取多媒体文件时长
     * @return 时长，单位为ms
     */
    public static long getMediaDuration(String path){
        MediaInfo mediaInfo = VideoProcessor.getMediaInfo(path,true);
        if (mediaInfo != null) {
            // The reported duration is multiplied by 1000 and truncated, e.g. 2.5 becomes 2500; 0
            // is returned when no media info is found.
            long duration = (long) (mediaInfo.duration * 1000);
            return duration;
        }
        return 0;
    }


    /**
     * 去除音频
     * @param resVideoPath 源视频路径
     * @param outVideoPath 输出视频路径
     */
    public void removeAudio(String resVideoPath, String outVideoPath, IMediaListener l) {
        // -vcodec copy keeps the video stream as is and -an drops every audio stream; both paths
        // are quoted so spaces in them survive.
        String cmd = String.format("ffmpeg -i \"%s\" -vcodec copy -an \"%s\"",resVideoPath,outVideoPath);
        Log.i("Dubbing", cmd);
        setMediaListener(l);
        executeCmd(cmd);
    }

    /**
     * 混合音频和视频
     * @param audioPath 要混入的音频
     * @param resFilePath 源视频
     * @param audioVolume 音频音量
     * @param outVideoPath 输出视频原分辨率
     */
    public void mixAudio(String audioPath, String resFilePath, float audioVolume, String outVideoPath, IMediaListener l) {
        // Input 1's audio is scaled by audioVolume and mixed with input 0's audio through amix;
        // input 0's video is copied, the mix is encoded as AAC, and -y overwrites outVideoPath.
        String cmd = String.format("ffmpeg -i \"%s\" -i \"%s\" -filter_complex \"[1:a]volume=%s[a1];[0:a][a1]amix=inputs=2[a]\" -map 0:v -map \"[a]\" -vcodec copy -acodec libfdk_aac -strict 2 -y \"%s\"",resFilePath,audioPath, audioVolume,outVideoPath);
        Log.i("Dubbing", cmd);
        setMediaListener(l);
        executeCmd(cmd);
    }

}
