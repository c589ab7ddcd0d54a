package com.vi.minivideo.upload.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an upload needs: the STS credentials, the bucket, and per file its object name, its public
 * url and its local path (the three lists in the same order).
 */
public class OssUploadParams implements Serializable {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String endpoint;
    public String bucket;
    public List<String> fileNameList = new ArrayList<>();
    public List<String> urlList = new ArrayList<>();
    public List<String> filePathList = new ArrayList<>();

    /** Fails on an error reply or one without credentials. */
    public static OssUploadParams obtain(OssInfoBean.DataBean bean) throws Exception {
        if (bean.code != 0 || bean.data == null) {
            throw new Exception("oss sts error code:" + bean.code + " msg:" + bean.message);
        }
        OssInfoBean info = bean.data;
        OssUploadParams params = new OssUploadParams();
        params.accessKeyId = info.accessKeyId;
        params.accessKeySecret = info.accessKeySecret;
        params.securityToken = info.securityToken;
        params.endpoint = info.endpoint;
        params.bucket = info.bucket;
        if (info.fileObjs != null) {
            for (OssInfoBean.FileObjBean obj : info.fileObjs) {
                params.fileNameList.add(obj.fileName);
                params.urlList.add(obj.url);
            }
        }
        return params;
    }
}
