/*
 * Tracks how long the app and each of five views are used, and reports the totals to the "zbuser"
 * servant's reportUseTime function. One JSON object in preferences holds the session startTime,
 * the last endTime, a "<view>TimeStart" timestamp in milliseconds for each view, and an
 * accumulated "<view>TimeDur" in seconds. startTimerAt opens or continues a session, stopTimerAt
 * adds the elapsed time for a view, and reportSavedUseTime sends the saved session and clears it.
 * Views 0 to 4 map to tool, doutu, social, news and self.
 */
package com.ixvera.ailove.proto.wup;

import android.text.TextUtils;

import com.duowan.bi.wup.ZB.ReportUseTimeReq;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUseTimeRequest extends WupTask<Void> {

	private int socialTime;
	private int toolTime;
	private int newsTime;
	private int doutuTime;
	private int selfTime;
	private int beginTime;
	private int endTime;
	
	public ReportUseTimeRequest(int beginTime, int endTime,
								int toolTime, int socialTime, int newsTime,
								int doutuTime, int selfTime) {
		
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.toolTime = toolTime;
		this.socialTime = socialTime;
		this.newsTime = newsTime;
		this.doutuTime = doutuTime;
		this.selfTime = selfTime;
	}
	
	/**
	 * When nothing is stored, the stop is ignored; a stop with no session has nothing to add to.
	 */
	public static void stopTimerAt(int view, long time) {
		try {
			String json = PrefUtil.getString(R.string.pref_key_app_use_time_s, null);
			if (!TextUtils.isEmpty(json)) {
				JSONObject stat = new JSONObject(json);
				addDuration(stat, view, time);
				PrefUtil.putString(R.string.pref_key_app_use_time_s, stat.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void stopTimer(int view) {
		stopTimerAt(view, System.currentTimeMillis());
	}
	
	public static void startTimer(int view) {
		startTimerAt(view, System.currentTimeMillis());
	}

	/**
	 * When a stored session exists, a gap over 30 seconds since its last stop closes it. For
	 * example, endTime 100000 and time 140000 give a 40000 ms gap, so the old session is reported
	 * and a new one begins; at time 120000 the 20000 ms gap keeps the session and records only the
	 * view's start.
	 */
	public static void startTimerAt(int view, long time) {
		try {
			String json = PrefUtil.getString(R.string.pref_key_app_use_time_s, null);
			JSONObject stat;
			if (!TextUtils.isEmpty(json)) {
				stat = new JSONObject(json);
				// Without endTime, meaning no stop since the session began, the stored object is
				// written back unchanged.
				if (stat.has("endTime")) {
					long endTime = stat.getLong("endTime");
					long diff = time - endTime;
					// 大于30秒
					if (diff > 1000 * 30) {
						// The old session is sent and cleared before the fresh object replaces it.
						reportSavedUseTime();
						stat = new JSONObject();
						setStartTime(stat, true, view, time);
					} else {
						setStartTime(stat, false, view, time);
					}
				}
			} else {
				stat = new JSONObject();
				setStartTime(stat, true, view, time);
			}
			PrefUtil.putString(R.string.pref_key_app_use_time_s, stat.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets endTime and adds the whole seconds since the view's start to its duration. For example,
	 * a start of 10000 ms and a time of 75500 ms add 65 seconds, since the division truncates. The
	 * start key is kept, so each stop measures from the latest start. An unknown view updates only
	 * endTime.
	 */
	private static void addDuration(JSONObject stat, int view, long time) {
		try {
			stat.put("endTime", time);
			switch (view) {
				case 0:
					if (stat.has("toolTimeStart")) {
						int duration = (int) ((time - (stat.getLong("toolTimeStart"))) / 1000);
						stat.put("toolTimeDur", (stat.has("toolTimeDur") ? stat.getInt("toolTimeDur") : 0) + duration);
					}
					break;
				case 1:
					if (stat.has("doutuTimeStart")) {
						int duration = (int) ((time - (stat.getLong("doutuTimeStart"))) / 1000);
						stat.put("doutuTimeDur", (stat.has("doutuTimeDur") ? stat.getInt("doutuTimeDur") : 0) + duration);
					}
					break;
				case 2:
					if (stat.has("socialTimeStart")) {
						int duration = (int) ((time - (stat.getLong("socialTimeStart"))) / 1000);
						stat.put("socialTimeDur", (stat.has("socialTimeDur") ? stat.getInt("socialTimeDur") : 0) + duration);
					}
					break;
				case 3:
					if (stat.has("newsTimeStart")) {
						int duration = (int) ((time - (stat.getLong("newsTimeStart"))) / 1000);
						stat.put("newsTimeDur", (stat.has("newsTimeDur") ? stat.getInt("newsTimeDur") : 0) + duration);
					}
					break;
				case 4:
					if (stat.has("selfTimeStart")) {
						int duration = (int) ((time - (stat.getLong("selfTimeStart"))) / 1000);
						stat.put("selfTimeDur", (stat.has("selfTimeDur") ? stat.getInt("selfTimeDur") : 0) + duration);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the view's start time, and the session's startTime only when setAppTime is true; an
	 * unknown view code records no view start.
	 */
	private static void setStartTime(JSONObject stat, boolean setAppTime, int view, long time) {
		try {
			if (setAppTime) {
				stat.put("startTime", time);
			}
			switch (view) {
				case 0:
					// Uses the time argument as the view start.
					stat.put("toolTimeStart", time);
					break;
				case 1:
					stat.put("doutuTimeStart", time);
					break;
				case 2:
					stat.put("socialTimeStart", time);
					break;
				case 3:
					stat.put("newsTimeStart", time);
					break;
				case 4:
					stat.put("selfTimeStart", time);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored entry is cleared before parsing, so a session is sent at most once, and data that
	 * fails to parse or lacks startTime or endTime is dropped. Timestamps go from milliseconds to
	 * whole seconds, and missing durations count as 0. The request runs network-only, tagged with
	 * the class's hash code, and its reply is ignored.
	 */
	public static void reportSavedUseTime() {
		String json = PrefUtil.getString(R.string.pref_key_app_use_time_s, null);
		if (!TextUtils.isEmpty(json)) {
			PrefUtil.putString(R.string.pref_key_app_use_time_s, null);
			try {
				JSONObject stat = new JSONObject(json);
				if (stat.has("startTime") && stat.has("endTime")) {
					int beginTime = (int) (stat.getLong("startTime") / 1000);
					int endTime = (int) (stat.getLong("endTime") / 1000);
					int socialTime = stat.has("socialTimeDur") ? stat.getInt("socialTimeDur") : 0;
					int toolTime = stat.has("toolTimeDur") ? stat.getInt("toolTimeDur") : 0;
					int newsTime = stat.has("newsTimeDur") ? stat.getInt("newsTimeDur") : 0;
					int doutuTime = stat.has("doutuTimeDur") ? stat.getInt("doutuTimeDur") : 0;
					int selfTime = stat.has("selfTimeDur") ? stat.getInt("selfTimeDur") : 0;
					// The arguments follow the constructor's order: tool, social, news, doutu,
					// self.
					ReportUseTimeRequest request = new ReportUseTimeRequest(beginTime, endTime,
							toolTime, socialTime, newsTime, doutuTime, selfTime);
					WupMaster.newTaggedRequest(ReportUseTimeRequest.class.hashCode(), request).start(CachePolicy.ONLY_NET, new ProtoCallback() {
						@Override
						public void onResponse(WupResponse response) {

						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void configure(WupFunction function) {

        function.servantName = "zbuser";
        function.funcName = "reportUseTime";

        ReportUseTimeReq p = new ReportUseTimeReq();

        // Each field goes into ReportUseTimeReq as is: times in seconds since the epoch, durations
        // in seconds.
        p.tId = CommonUtils.createUserId(false);
        p.iBeginTime = this.beginTime;
        p.iEndTime = this.endTime;
        p.iToolTime = this.toolTime;
        p.iSocialTime = this.socialTime;
        p.iNewsTime = this.newsTime;
        p.iDoutuTime = this.doutuTime;
        p.iSelfTime = this.selfTime;

        function.put("tReq", p);

    }

    @Override
    protected Void decode(DataFrom from, int token, UniPacket up) {
        return null;
    }
}
