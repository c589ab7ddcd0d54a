package com.alrabex.gpuimagefilter.param;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the media SDK's parameter of an effect fed by decoded videos. */
public class DecodedVideoFilterParameter extends BaseFilterParameter {
    public String mEffectPath;
    public List<VideoInfo> mVideoInfoList;
    public facedata.FaceFrameData mDataDetectionPointInfo;
    public Object mFilterMessageCallbackRef;
    public ArrayList<String> mFilterMessages = new ArrayList<>();
    public String mUIConf;

    public static class VideoInfo {
        public String videoPath;
        public long startTime;
        public boolean loop;
    }
}
