package com.vi.minivideo.upload.data;

import androidx.annotation.Keep;

/** Reply of biugo-video/upload/pGetVideoMaxDurationReq. */
@Keep
public class VideoMaxDurationRespBean {
    public int code;
    public String message;
}
