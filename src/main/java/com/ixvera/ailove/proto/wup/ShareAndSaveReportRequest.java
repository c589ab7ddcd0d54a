/*
 * Reports that a material was shared or saved, via zbuser's reportShareAndSave. There is no
 * constructor that takes the values, so callers fill in the material id, behavior and flag through
 * the setters before configure runs. configure copies them into a ReportShareAndSaveReq stored as
 * "tReq". Two static factories give typed CacheKey2 keys for this class, and decode ignores the
 * reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportShareAndSaveReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 保存和分享上报
 *
 */
public class ShareAndSaveReportRequest extends WupTask<Void> {

    private String materialId;
    private int behavior;
    /**
     * Defaults to 0 when setFlag is never called; in that case materialId can still be null and
     * behavior 0 if their setters were skipped too.
     */
    private int flag = 0;

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportShareAndSave";
        ReportShareAndSaveReq req = new ReportShareAndSaveReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        req.sMaterialId = materialId;
        req.iBehavior = behavior;
        req.iFlag = flag;
        function.put("tReq", req);
    }


    public static CacheKey2<ShareAndSaveReportRequest> materialEditResultStat() {
        return CacheKey2.of("ProReportShareAndSavegetMaterialEditResultStatKey");
    }

    public static CacheKey2<ShareAndSaveReportRequest> materialEditVideoResultStat() {
        return CacheKey2.of("ProReportShareAndSavegetMaterialEditVideoResultStatKey");
    }

    public int getBehavior() {
        return behavior;
    }

    @Override
    protected Void decode(DataFrom from, int code, UniPacket packet) {
        return null;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }
}
