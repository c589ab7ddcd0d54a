package com.vi.basesdk.core.alertmonitor;

/**
 * 功能性报警事件
 */
public class FuncAlertEvent extends AlertEvent {

    /**
     * Functions that can raise a functional alert. The class adds no fields of its own.
     */
    public static enum UgcFunction {
        RECORD_VIDEO, //录制视频
        PLAY_VIDEO,   //播放视频
        PRIVATE_MSG,  //私信发送接收功能
        UPLOAD_VIDEO,  //上传文件
        EDIT_VIDEO,   //编辑视频
        RECORD_AUDIO, //录制音频
        UPLOAD_LOG;   //日志上传
    }
}
