package com.vi.minivideo.upload.data;

import androidx.annotation.Keep;

/** The body of the video info upload: the uploaded files' urls and the video's description. */
@Keep
public class PublishVideoParams {
    public String resDesc;
    public String resUrl;
    public String snapshotUrl;
    public String dpi;
    public int duration;
    public long size;
    public int type;
    public String videoMd5;
    public String extendInfo;
    public String source;
    public int fromType;
    public String uploadWay;
    public String templateId;
    public String materialInfo;
    public PublishLocationInfo location;
    public String fileMd5;
    public boolean needSaveLocal;

    public PublishVideoParams(String resDesc, String resUrl, String snapshotUrl, String dpi, int duration, long size,
                              int type, String videoMd5, String extendInfo, String source, int fromType,
                              String uploadWay, String templateId, String materialInfo,
                              PublishLocationInfo location, String fileMd5, boolean needSaveLocal) {
        this.resDesc = resDesc;
        this.resUrl = resUrl;
        this.snapshotUrl = snapshotUrl;
        this.dpi = dpi;
        this.duration = duration;
        this.size = size;
        this.type = type;
        this.videoMd5 = videoMd5;
        this.extendInfo = extendInfo;
        this.source = source;
        this.fromType = fromType;
        this.uploadWay = uploadWay;
        this.templateId = templateId;
        this.materialInfo = materialInfo;
        this.location = location;
        this.fileMd5 = fileMd5;
        this.needSaveLocal = needSaveLocal;
    }

    @Keep
    public static class PublishLocationInfo {
        public double longitude;
        public double latitude;

        public PublishLocationInfo(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
