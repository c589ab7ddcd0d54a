package com.vi.minivideo.upload.data;

import androidx.annotation.Keep;

/** Reply of the video info upload: the new video's resource id and upload status. */
@Keep
public class VideoInfoUploadRespBean {

    @Keep
    public static class DataBean {
        public int code;
        public String message;
        public ResultBean data;

        @Keep
        public static class ResultBean {
            public long resid;
            public long uploadedStatus;

            @Override
            public String toString() {
                return "ResultBean{resid=" + resid + ", uploadedStatus=" + uploadedStatus + "}";
            }
        }
    }
}
