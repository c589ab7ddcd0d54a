/*
 * Reports how a video was played, with its id, duration, play time and getTime, to the "zbui"
 * servant's reportVideoPlayTime function. send runs a request network-only, with no callback.
 * decode returns 1 as a success marker, or null on a missing packet or a negative code, since the
 * reply carries no body that is read.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.VideoPlayTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class ReportVideoPlayTimeRequest extends WupTask<Integer> {

	public long videoId;   //视频id
	public int duration;  //视频持续时间
	public int playTime;  //播放时间
	/**
	 * Passed through as iGetTime.
	 */
	public int getTime;
	
	public ReportVideoPlayTimeRequest(long videoId, int duration,
			int playTime, int getTime) {
		this.videoId = videoId;
		this.duration = duration;
		this.playTime = playTime;
		this.getTime = getTime;
	}

	@Override
	public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "reportVideoPlayTime";

        VideoPlayTimeReq req = new VideoPlayTimeReq();
        req.tId = CommonUtils.createUserId(false);
        req.lId = videoId;
        req.iDuration  =duration;
        req.iGetTime = getTime;
        req.iPlayTime = playTime;
        function.put("tReq", req);
	}

	@Override
	protected Integer decode(DataFrom from, int token, UniPacket up) {
		if (up == null || token <= -1) {
			return null;
		}
		// Success is signalled by a constant; nothing is read from the packet.
		return 1;
	}

	public static void send(ReportVideoPlayTimeRequest request){
		// The request is tagged by its class and has no callback, so its result is not observed.
		WupMaster.newTaggedRequest(ReportVideoPlayTimeRequest.class,request).start(CachePolicy.ONLY_NET,null);
	}
}
