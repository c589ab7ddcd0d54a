package com.vi.baseapi.upload;

/**
 * @documentation_path 上传文件接口定义
 */

public class UploadInfoBase implements IUploadInfo{
    /*上传时的类型 日志或文件*/
    public UploadType mUploadType = UploadType.LOG;
    /*是否需要持久化*/
    public boolean mIsPersisted = true;
    /*上传的BucketName*/
    public String mUploadBucketName = "logupload";
    /*上传后在服务器的名字*/
    public String mUploadName = "";
    /*上传的文件路径*/
    public String mUploadPath = "";
    /*文件SHA1值*/
    public String mSha1 = "";
    /*上传的类型*/
    public String mContentType = "audio/mp3";
    /*上传完成后的返回ID*/
    public String mUploadId = "";
    /*上传完成后接口返回的Chunk Ip*/
    public String mUploadChunkIp = "";
    /*上传接口回来的区域*/
    public String mUploadZone = "";
    /*上传接口返回的host*/
    public String mUploadHost = "";
}
