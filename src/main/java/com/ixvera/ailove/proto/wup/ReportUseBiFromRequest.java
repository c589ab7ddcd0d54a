/*
 * Reports a single integer "from" value to the "zbuser" servant's reportUseBiFrom function.
 * Callers set it with setFrom before the task runs, and decode ignores the reply and returns null.
 * getStat supplies a CacheKey2 typed to this class.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportUseBiFromReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.utils.CommonUtils;

public class ReportUseBiFromRequest extends WupTask<Void> {

	public static CacheKey2<ReportUseBiFromRequest> getStat() {
		// The key string is fixed, so every call returns a key for the same name.
		return CacheKey2.of("ProReportUseBiFromgetPathFromStatKey");
	}
	
    /**
     * Stays 0 unless setFrom is called before configure runs.
     */
    private int from;

    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbuser";
        function.funcName = "reportUseBiFrom";

        ReportUseBiFromReq p = new ReportUseBiFromReq();
        p.tId = CommonUtils.createUserId(false);
        p.iFrom = this.from;
        function.put("tReq", p);
    }

    @Override
    protected Void decode(DataFrom from, int token, UniPacket up) {
        return null;
    }

    public void setFrom(int from) {
        this.from = from;
    }

}
