/*
 * Keeps a counter in preferences and reports a given count to the "zbuser" servant's
 * reportUseBiNum function. The static helpers read, bump and reset the stored counter; a request
 * is built with a count, often read from there, and decode ignores the reply.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.ReportUseBiNumReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.CommonUtils;

public class ReportUseBiNumRequest extends WupTask<Void> {

	private int num;
	
	public ReportUseBiNumRequest(int num) {
		this.num = num;
	}
	
	/**
	 * The new value is the stored one plus 1, with a missing value counting as 0; for example, a
	 * stored 4 becomes 5.
	 */
	public static void incrementUseBiNum() {
		int num = getUseBiNum();
		PrefUtil.putInt(R.string.pref_key_use_bi_num, num + 1);
	}
	
	/**
	 * Sets the counter back to 0, for example after the count has been reported.
	 */
	public static void resetUseBiNum() {
		PrefUtil.putInt(R.string.pref_key_use_bi_num, 0);
	}
	
	public static int getUseBiNum() {
		return PrefUtil.getInt(R.string.pref_key_use_bi_num, 0);
	}
	 
	
    @Override
    public void configure(WupFunction function) {

        function.servantName = "zbuser";
        function.funcName = "reportUseBiNum";

        ReportUseBiNumReq p = new ReportUseBiNumReq();

        p.tId = CommonUtils.createUserId(false);
        // The count comes from the constructor, not from preferences, so callers must read
        // getUseBiNum themselves.
        p.iNum = this.num;

        function.put("tReq", p);

    }

    @Override
    protected Void decode(DataFrom from, int token, UniPacket up) {
        return null;
    }
}
