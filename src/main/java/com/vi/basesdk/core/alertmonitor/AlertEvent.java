/*
 * Abstract base for alert events. It holds a category (protocol or function), a specific error
 * kind and a free-text description, and toString prints them as one line.
 */
package com.vi.basesdk.core.alertmonitor;

public abstract class AlertEvent {
    protected AlertEventType mAlertEventType;

    protected AlertEventErrorType mAlertEventErrorType;

    /**
     * Public, unlike the two type fields, so callers can set the description directly.
     */
    public String mAlertEventDesc;

    public enum AlertEventType {
        PROTOCOL,
        FUNCTION
    }


    public static enum AlertEventErrorType {
        /**
         * toString prints the position of these constants, so inserting one shifts the number of
         * every kind after it.
         */
        PROTOCOL_NOT_ACK,

        /**
         * 业务为失败的回包码
         */
        PROTOCOL_RESULT_ABNORMAL,
        /**
         * 视频上传
         */
        UPLOAD_VIDEO_FAIL,
        /**
         * 日志上传
         */
        UPLOAD_LOG_FAIL,
        /**
         * 转码
         */
        TRANS_CODE_FAIL,
        /**
         * 视频录制
         */
        RECORD_VIDEO_FAIL,
        /**
         * 视频播放
         */
        PLAY_VIDEO_FAIL,

        /**
         * 视频编辑
         */
        EDIT_VIDEO_FAIL,
        /**
         * 录制音频
         */
        RECORD_AUDIO_FAIL,

        /**
         * 下载音乐
         */
        DOWNLOAD_MUSIC_FAIL,


        /**
         * 转码统计
         */
        TRANSCODE_VIDEO_STATISTIC,

        /**
         * 发送私信失败
         */
        SEND_PM_FAIL,

        /**
         * 同步消息数据失败
         */
        SYNC_PM_FAIL,
        /**
         * 拉黑对方失败
         */
        PM_BLOCK_SOMEONE_FAIL,
        /**
         * 变更私信接收开关失败
         */
        PM_UPDATE_SWITCH_FAIL,
        /**
         * 查询是否拉黑对方失败
         */
        PM_QUERY_BLOCK_FAIL,
        /**
         * 查询主播是否拉黑自己失败
         */
        PM_QUERY_MASTER_BLOCK_FAIL,
    }


    @Override
    public String toString() {
        // Prints enum ordinals, not names. For example, FUNCTION with UPLOAD_VIDEO_FAIL gives
        // mAlertEventType:1, mAlertEventErrorType:2, so reordering or inserting constants changes
        // the numbers in the output.
        return "mAlertEventType:" + mAlertEventType.ordinal() + ", mAlertEventErrorType:" + mAlertEventErrorType.ordinal() + ", mAlertEventDesc:" + mAlertEventDesc;
    }

}
