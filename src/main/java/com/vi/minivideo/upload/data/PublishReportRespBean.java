package com.vi.minivideo.upload.data;

import androidx.annotation.Keep;

/** Reply of biugo-video/upload/pPublishReportReq. */
@Keep
public class PublishReportRespBean {
    public int code;
    public String message;
}
