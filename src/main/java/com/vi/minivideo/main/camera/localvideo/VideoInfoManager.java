/*
 * Process-wide holder that builds VideoInfo records for recording and keeps one current VideoInfo
 * set by callers. getInstance lazily creates the single instance. createVideoInfo and setVideoInfo
 * are independent, so a created record becomes current only if it is passed to setVideoInfo.
 */
package com.vi.minivideo.main.camera.localvideo;

import com.vi.minivideo.data.bean.VideoInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class VideoInfoManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoInfoManager sharedInstance = null;

    private Map<String, VideoInfo> videoInfoMap = new HashMap<>();

    private VideoInfo videoInfo;

    private VideoInfoManager() {
    }

    public static VideoInfoManager getInstance() {
        if (sharedInstance == null) {
            synchronized (VideoInfoManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new VideoInfoManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Each call returns a new record with shouldDelete set and the snapshot directory and app
     * version name filled in. Nothing is cached.
     */
    public VideoInfo createVideoInfo() {
        MLog.info("VideoInfoManager", "createVideoInfo");
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.recordSnapshotDir = VideoInfo.getRecordSnapshotDir();
        videoInfo.shouldDelete = true;
        videoInfo.yyVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        return videoInfo;
    }


    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
