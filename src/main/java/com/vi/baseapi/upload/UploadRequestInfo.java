/*
 * Carries the data for one upload or feedback request on top of the destination defaults inherited
 * from UploadInfoBase. The four constructors fill different subsets. The path-based and full
 * statistics constructors derive mUploadFileName from the path and copy it into mUploadName when
 * it is not blank. The feedback and session-only constructors leave the path fields empty.
 * UploadInfoBase is not Serializable, so Java serialization writes only the fields declared here,
 * and on deserialization inherited fields such as mUploadPath, mUploadHost and mUploadZone revert
 * to the base class initialisers.
 */
package com.vi.baseapi.upload;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

/**
 * 上传请求信息
 */
public class UploadRequestInfo extends UploadInfoBase implements Serializable {

    /**
     * Field initialisers run before this body, so any field not assigned here keeps its declared
     * default, such as mContentType "audio/mp3" or mUploadBucketName "logupload". If getFileName
     * yields a blank name, mUploadName keeps the inherited empty string.
     */
    public UploadRequestInfo(String uploadPath, String uploadSessionId, String uploadStartTime, String uploadEndTime) {
        this.mUploadPath = uploadPath;
        this.mUploadSessionid = uploadSessionId;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadFileName = BasicFileUtils.getFileName(uploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }
    }

    /**
     * Hides the inherited mUploadId. The constructors here write only this field, so code holding
     * an UploadInfoBase reference reads the base field, which stays empty.
     */
    public String mUploadId = "";

    /**
     * No constructor sets this, so it stays empty until assigned directly.
     */
    public String mStrUploadType = "";

    public String mUploadSessionid = "";

    public String mUploadStartTime = "";

    public String mUploadEndTime = "";

    public String mUploadFileName = "";

    /**
     * 是否为反馈
     */
    public boolean mIsFeedBack = false;
    /**
     * 上传文本
     */
    public String mFeedbackMsg = "";
    /**
     * 联系
     */
    public String mContactInfo = "";
    /**
     * 图片路径
     */
    public String mImagePath = "";
    /**
     * app版本
     */
    public String mAppId = "";


    /**
     * 上传总花费
     */
    public long uploadCost;
    /**
     * 上传耗时
     */
    public long uploadTimes;

    /**
     * 压缩耗时
     */
    public long compressTime;

    /**
     * 文件大小
     */
    public long filesize;


    /**
     * Unlike the string fields above, this has no initialiser and is null after the path-based and
     * session-only constructors. The long statistics above stay 0 unless the full constructor sets
     * them.
     */
    public String uploadCurrentTime;

    /**
     * Sets no path, so mUploadFileName, mUploadName and mUploadSessionid keep their empty
     * defaults.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg, String appId
            ,String currentTime, String contact, String imagePath) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contact;
        this.mImagePath = imagePath;
        this.mAppId = appId;
        this.uploadCurrentTime = currentTime;
    }

    /**
     * Sets only the time window and session, so uploadCurrentTime stays null.
     */
    public UploadRequestInfo(String uploadStartTime
            , String uploadEndTime
            , String uploadSessionId) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadSessionid = uploadSessionId;
    }

    /**
     * UploadRequestInfo 性能统计构造方法
     * @param mPath             路径
     * @param mId               ID eg:上传文件ID 下载文件asset key
     * @param mHost             域名
     * @param mZone             区域
     * @param mIp               上传至IP
     * @param mSessionid        会话ID 预留
     * @param mUploadStartTime  开始时间(/s)
     * @param mUploadEndTime    结束时间(/s)
     * @param isFeedBack        是否为反馈
     * @param feedbackMsg       消息内容
     * @param contact           联系人
     * @param appVer            appiD
     * @param uploadCost        上传流程耗时
     * @param uploadTimes       上传请求耗时
     * @param compressTime      压缩耗时
     * @param filesize          文件大小
     * @param currentTime       自定义时间上报当前时间
     */
    public UploadRequestInfo(String mPath
            , String mId
            , String mHost
            , String mZone
            , String mIp
            , String mSessionid
            , String mUploadStartTime
            , String mUploadEndTime
            , boolean isFeedBack, String feedbackMsg
            , String contact, String appVer
            , long uploadCost, long uploadTimes, long compressTime, long filesize, String currentTime
    ) {

        // The parameters mUploadStartTime and mUploadEndTime share names with fields, so the this.
        // prefix is what makes those assignments reach the fields. mImagePath is not a parameter
        // and stays empty.
        this.mUploadPath = mPath;
        this.mUploadId = mId;
        this.mUploadSessionid = mSessionid;
        this.mUploadStartTime = mUploadStartTime;
        this.mUploadEndTime = mUploadEndTime;
        this.mUploadZone = mZone;
        this.mUploadHost = mHost;
        this.mUploadChunkIp = mIp;
        this.mUploadFileName = BasicFileUtils.getFileName(mPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contact;
        this.mAppId = appVer;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = currentTime;
    }


    @Override
    public String toString() {
        // Prints only a subset of fields and ends with a trailing space. It omits the path, host,
        // zone, contact, image path, compressTime, filesize and uploadCurrentTime.
        return "UploadRequestInfo{" +
                "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                '}' + " ";
    }
}
