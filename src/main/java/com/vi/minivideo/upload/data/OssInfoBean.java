package com.vi.minivideo.upload.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * STS credentials of biugo-video/upload/oss/sts: a key pair and token for the bucket at endpoint,
 * and one object name with its public url per file to upload.
 */
@Keep
public class OssInfoBean {
    @SerializedName("SecurityToken")
    public String securityToken;
    @SerializedName("AccessKeyId")
    public String accessKeyId;
    @SerializedName("AccessKeySecret")
    public String accessKeySecret;
    public String bucket;
    public String endpoint;
    public List<FileObjBean> fileObjs;

    @Keep
    public static class FileObjBean {
        public String fileName;
        public String url;
    }

    /** The server's reply: code 0 and the credentials in data, or an error code and message. */
    @Keep
    public static class DataBean {
        public int code;
        public String message;
        public OssInfoBean data;
    }
}
