package com.vi.baseapi.shenqu;

import com.yy.mobile.yyprotocol.core.Uint64;

/**
 * The detail of one short video as the server sends it.
 */
public class ShenquDetailMarshall {
    public Uint64 resId = new Uint64(0);
    public Uint64 ownerId = new Uint64(0);
    public String videoUrl;
    public String snapshotUrl;
    public float heightRatio;
    public long videoLabelType = -1;
    public String videoLabelName;
    public String likeCount = "0";

    public float getHeightRatio() {
        return heightRatio;
    }

    public String getOriginalSnapshotUrl() {
        return snapshotUrl;
    }

    public long getVideoLabelType() {
        return videoLabelType;
    }

    public String getVideoLabelName() {
        return videoLabelName;
    }

    public String getLikeCount() {
        return likeCount;
    }
}
