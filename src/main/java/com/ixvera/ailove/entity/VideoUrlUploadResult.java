/*
 * Serializable result holding a code, a video_url and a message that starts as empty, plus a
 * toString for logging.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class VideoUrlUploadResult implements Serializable {

    /**
     * 错误码
     */
    public int code;
    public String video_url;
    /**
     * 错误描述
     */
    public String msg = "";

    /**
     * The output starts with a space and puts msg before video_url.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(" code:").append(this.code)
                .append(" msg:").append(this.msg)
                .append(" video_url:").append(this.video_url);
        return stringBuilder.toString();
    }
}
