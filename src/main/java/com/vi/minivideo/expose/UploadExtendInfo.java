/*
 * Upload extra-info record turned into JSON by toJson through GsonUtil; @Keep stops shrinking
 * tools from removing or renaming its fields.
 */
package com.vi.minivideo.expose;

import androidx.annotation.Keep;

import com.vi.minivideo.util.GsonUtil;

@Keep
public class UploadExtendInfo {
    final String playId;
    final String makeAction;

    public UploadExtendInfo(String playId, String makeAction) {
        this.playId = playId;
        this.makeAction = makeAction;
    }

    /**
     * Never assigned in this class, so they serialize as 0 unless set from the same package.
     */
    long customSnapshotTimeStamp;
    int customSnapshoturlFrameIndex;

    public String ossReqId;

    public String toJson(){
        return GsonUtil.toJson(this);
    }

}
