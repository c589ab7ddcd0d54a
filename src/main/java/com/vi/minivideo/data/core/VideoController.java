/*
 * Abstract base for a screen that plays one video, keeping the video's data in a BaseVideoData and
 * exposing it through getters. requestData passes its Bundle to the handleExtraData hook. A
 * subclass then fills the data either from a VideoBaseInfo with setLocalVideoUrl or from a
 * ShenquDetailMarshall with changeToShortData. mBaseVideoData is never assigned in this class, so
 * a subclass must create it before filling it or calling the getters that dereference it. The like
 * count shown is the server count plus clicks added locally since the last server fill.
 */
package com.vi.minivideo.data.core;

import android.os.Bundle;

import com.vi.baseapi.shenqu.ShenquDetailMarshall;
import com.vi.utils.ShenquUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

public abstract class VideoController {

    /**
     * Serializable input for setLocalVideoUrl; topicId and highUrl are not copied into
     * BaseVideoData there.
     */
    public static class VideoBaseInfo implements Serializable {
        public String resUrl;

        public long resId;

        public long topicId;

        public float dpi;

        public String snapshotUrl;

        public String videoLabelName;

        /**
         * Same -1 default as BaseVideoData.videoLabelType, so copying an unset info keeps -1.
         */
        public long videoLabelType = -1;

        public String highUrl;

        public String algorithmtype;

        public int playFrom;

        @Override
        public String toString() {
            return "VideoBaseInfo{" +
                    "resUrl='" + resUrl + '\'' +
                    ", resId=" + resId +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype +
                    "', playFrom='" + playFrom +
                    '}';
        }
    }

    public final static String TAG = "VideoController";
    protected BaseVideoData mBaseVideoData;
    /**
     * Likes added on the client since the last changeToShortData, which resets it to 0.
     */
    protected long mClickCount;
    /**
     * Server like count, parsed from the marshall in changeToShortData.
     */
    protected long mLikeCount;
    /**
     * Only stored and returned here; subclasses set it through setRequestDataTime.
     */
    private long mLoadDateTime;

    /**
     * Empty by default; requestData calls it, so subclasses override it to read their extras.
     */
    protected void handleExtraData(Bundle extras) {

    }

    /*
    * 获取短视频地址
    * @return String
    */
    public String getVideoPlayUrl() {
        return mBaseVideoData.mUrl;
    }

    public String getVideoAppid() {
        return "";
    }

    /**
     * 获取视频发布者的uid
     *
     * @return long
     */
    public long getVideoOwnerId() {
        // Returns 0 when there is no data or no marshall, for example after only setLocalVideoUrl
        // was used.
        long ownerid = 0L;
        if (mBaseVideoData != null && mBaseVideoData.mDetailMarshall != null) {
            return mBaseVideoData.mDetailMarshall.ownerId.longValue();
        } else {
            return ownerid;
        }
    }

    public int getVideoPlay_From() {
        if (mBaseVideoData == null)
            return 0;
        else
            return mBaseVideoData.playFrom;
    }

    /*
     * 获取短视频截图地址
     * @return String
     */
    public String getVideoSnapshotUrl() {
        return mBaseVideoData.snapshotUrl;
    }

    /*
    *获取类型名字
    */
    public String getVideoLableName() {
        return mBaseVideoData.videoLabelName;
    }

    /*
    *获取类型
    */
    public long getVideoLableType() {
        return mBaseVideoData.videoLabelType;
    }

    /**
     * 在客户端进行点赞改变计数：
     *
     * @param clickCount 点赞的数量
     */
    public void addLikeClickCount(int clickCount) {
        // Example: mLikeCount 10 and addLikeClickCount(1) give getLikeCountNum 11; a negative
        // clickCount lowers the total.
        mClickCount += clickCount;
    }

    public long getLikeCountNum() {
        return mLikeCount + mClickCount;
    }


    /*
    * 获取短视频分辨率长宽比
    * @return float
    */
    public float getVideoInfoDpi() {
        return mBaseVideoData.dpi;
    }

    public long getVideoResId() {
        if (mBaseVideoData == null) {
            return 0L;
        }
        return mBaseVideoData.mResId;
    }

    public BaseVideoData getVideoBaseVideoDatae() {
        return mBaseVideoData;
    }

    /**
     * 是否是本地视频
     *
     * @return boolean
     */
    public boolean isLocalVideo() {
        // A resource id of 0 marks the video as local, so data filled from a VideoBaseInfo with
        // resId 0 counts as local.
        if (mBaseVideoData.mResId == 0) {
            return true;
        }
        return false;
    }

    public int getLocalVideoState() {
        // Upload state only applies to local videos; videos with a server id always report 0.
        if (mBaseVideoData.mResId == 0) {
            return mBaseVideoData.mLocalVideoState;
        } else {
            return 0;
        }
    }

    /**
     * 返回本地视频id
     */
    public String getLocalVideoId() {
        return mBaseVideoData.mLocalVideoId;
    }

    /**
     * 要求绑定的子类按照自己需要去处理不同详情的url获取
     */
    public void requestData(Bundle extras) {
        handleExtraData(extras);
    }

    protected void setLocalVideoUrl(VideoBaseInfo videoBaseInfo) {
        // Copies only these eight fields; the marshall, local id, local state and like counters
        // keep their old values.
        mBaseVideoData.mResId = videoBaseInfo.resId;
        mBaseVideoData.mUrl = videoBaseInfo.resUrl;
        mBaseVideoData.dpi = videoBaseInfo.dpi;
        mBaseVideoData.snapshotUrl = videoBaseInfo.snapshotUrl;
        mBaseVideoData.videoLabelName = videoBaseInfo.videoLabelName;
        mBaseVideoData.videoLabelType = videoBaseInfo.videoLabelType;
        mBaseVideoData.algorithmtype = videoBaseInfo.algorithmtype;
        mBaseVideoData.playFrom = videoBaseInfo.playFrom;

        isLocalVideo();
    }

    protected void changeToShortData(ShenquDetailMarshall mDetailMarshall) {

        // A null marshall is only logged, so the earlier data stays in place.
        if (mDetailMarshall != null) {
            mBaseVideoData.mDetailMarshall = mDetailMarshall;
            mBaseVideoData.mResId = mDetailMarshall.resId.longValue();
            mBaseVideoData.mUrl = mDetailMarshall.videoUrl;
            // dpi takes the marshall's height ratio.
            mBaseVideoData.dpi = mDetailMarshall.getHeightRatio();
            mBaseVideoData.snapshotUrl = mDetailMarshall.getOriginalSnapshotUrl();
            mBaseVideoData.videoLabelType = mDetailMarshall.getVideoLabelType();
            mBaseVideoData.videoLabelName = mDetailMarshall.getVideoLabelName();
            // The like count must be a decimal string, otherwise Long.parseLong throws
            // NumberFormatException. Clicks reset so the total restarts from the new server count,
            // e.g. likeCount "25" after 3 local clicks gives 25.
            mLikeCount = Long.parseLong(mDetailMarshall.getLikeCount());
            mClickCount = 0;
        } else {
            MLog.info(TAG, "changeToShortData marshall is null");
        }


    }


    public ShenquDetailMarshall getShenquDetailMarshall() {
        return mBaseVideoData.mDetailMarshall;
    }

    protected int getVideoType() {
        // Defaults to 1 without data; otherwise ShenquUtils.detectTagVersion derives the type from
        // the resource id.
        int videoType = 1;
        if (mBaseVideoData != null) {
            videoType = ShenquUtils.detectTagVersion(mBaseVideoData.mResId);
        }
        return videoType;
    }


    /**
     * 返回算法类型
     */
    public String getVideoAlgorithmtype() {
        return mBaseVideoData.algorithmtype;
    }

    protected void resetBaseVideoData() {
        // Clears only the play source and algorithm type; the rest of the data is untouched.
        mBaseVideoData.playFrom = 0;
        mBaseVideoData.algorithmtype = null;
    }

    /*
    *获取短视频的类型基本信息
    */
    public class BaseVideoData {
        /**
         * Non-static inner class, so each BaseVideoData is created through a VideoController
         * instance. mDetailMarshall is set only by changeToShortData, and getVideoOwnerId reads
         * ownerId from it.
         */
        public ShenquDetailMarshall mDetailMarshall;
        /**
         * 0 means local, as isLocalVideo and getLocalVideoState test.
         */
        public long mResId;
        public String mUrl;
        public String mLocalVideoId;// 本地视频id
        public int mLocalVideoState; // 当前视频的上传状态
        public float dpi;   // 视频分辨率长宽比
        public String snapshotUrl;  //短视频封面地址
        public String videoLabelName;   //短视频类型名字
        public long videoLabelType = -1;   //短视频类型类别
        public String algorithmtype;
        public int playFrom; //播放来源

        @Override
        public String toString() {
            return "BaseVideoData{" +
                    "mDetailMarshall=" + mDetailMarshall +
                    ", mResId=" + mResId +
                    ", mUrl='" + mUrl + '\'' +
                    ", mLocalVideoId='" + mLocalVideoId + '\'' +
                    ", mLocalVideoState=" + mLocalVideoState +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype +
                    "', playFrom='" + playFrom +
                    '}';
        }
    }

    /**
     * Returns 0 until setRequestDataTime has stored a value.
     */
    public long getRequestDataTime() {
        return mLoadDateTime;
    }

    protected void setRequestDataTime(long loadDateTime) {
        mLoadDateTime = loadDateTime;
    }


}
