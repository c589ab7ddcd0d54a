/*
 * Sends login statistics through a host-supplied metrics API, held by a lazily created singleton.
 * Request classes fill one CReportResponse per call and pass it to report2Hido, which adds network
 * and app details into int, long and string maps under the event "yyloginlite". They also pass it
 * to report2Metric, which reports a return code keyed by app id and event type; reportCount2Metric
 * adds one to a named counter. Until setHiidoMetricsStatisApi supplies an API, each report method
 * only logs and returns.
 */
package com.ixvera.platform.loginlite;

import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import metrics.CountMetric;

public class HiidoReport {
  private static final String TAG = "hiidoReport";

  /**
   * Synchronized lazy creation; without the lock, two first callers could each create their own
   * instance.
   */
  public static synchronized HiidoReport getInstance() {
    if (HiidoReport.sInstance == null) {
      HiidoReport.sInstance = new HiidoReport();
    }

    return HiidoReport.sInstance;
  }

  public void report2Hido(CReportResponse data) {
    if (mMetricsReport == null) {
      AuthCore.sLog.i(TAG, "ILoginliteHiidoMetricsStatisApi null");
      return;
    }

    Map<String, Integer> intMap = new HashMap<>();
    intMap.put("errcode_type", data.mErrType);
    intMap.put("errcode", data.mErrCode);
    intMap.put("succeed", data.mSucceed);
    intMap.put("sys", CReportResponse.mSys);
    intMap.put("no", data.mNetOptimize);
    intMap.put("ab", AuthInfo.getABTest());
    int netType = AuthCore.sNetWorkReceiver.checkCurrentNetwork();
    int netState = AuthCore.sNetWorkReceiver.getNetWorkState();
    intMap.put("nt", netType);
    intMap.put("ns", netState);
    intMap.put("ncn", AuthCore.sNetWorkReceiver.getNetworkChangedCount());

    // Report time in whole seconds since the epoch, sent next to the rtt in milliseconds.
    final long rdt = System.currentTimeMillis() / 1000;
    Map<String, Long> longMap = new HashMap<>();
    longMap.put("expend_time", data.mRtt);
    longMap.put("nct", AuthCore.sNetWorkReceiver.getLastNetworkChangedTs());
    longMap.put("rdt", rdt);

    Map<String, String> stringMap = new HashMap<>();
    // Static per-app fields of CReportResponse are shared by every report; the per-event fields
    // come from data.
    stringMap.put("appkey", CReportResponse.mAppKey);
    stringMap.put("appId", CReportResponse.mAppId);
    stringMap.put("event_type", data.mEventType);
    stringMap.put("errcode_desc", data.mErrDesc);
    stringMap.put("sdkver", AuthInfo.getSdkVersion());
    stringMap.put("tid", data.mTraceId);
    stringMap.put("appver", AuthInfo.getAppVer());
    stringMap.put("channel", data.mChannel);
    stringMap.put("os", CReportResponse.mOS);
    stringMap.put("model", CReportResponse.mDevice);
    stringMap.put("uinfo", data.mUserInfo);

    if (!TextUtils.isEmpty(data.bak1)) {
      stringMap.put("bak1", data.bak1);
    }

    AuthCore.sLog.i(TAG, "report hiido,errType=" + data.mErrType + ",errCode=" + data.mErrCode + ",abTest=" + AuthInfo.getABTest() + ",netType=" + netType + ",netState=" + netState + ",netChangedCount=" + AuthCore.sNetWorkReceiver.getNetworkChangedCount() + ",netChanngetLastTS=" + AuthCore.sNetWorkReceiver.getLastNetworkChangedTs());
    mMetricsReport.reportStatisticContentTemporary("yyloginlite", intMap, longMap, stringMap);
  }

  /**
   * The rtt is sent only for events marked succeed 0 and is 0 otherwise; for example, a failure
   * after 350 ms reports 0. The key joins app id and event type, so app id "A" gives
   * "A/GetSmsWithBusiTypeRPC".
   */
  public void report2Metric(CReportResponse data) {
    if (mMetricsReport == null) {
      AuthCore.sLog.i(TAG, "ILoginliteHiidoMetricsStatisApi is null");
      return;
    }

    long r = 0;
    if (data.mSucceed == 0) {
      r = data.mRtt;
    }

    AuthCore.sLog.i(TAG, "report metrics,eventType=" + data.mEventType + ",errCode=" + data.mErrCode + ",rtt=" + r);
    String key = CReportResponse.mAppId + "/" + data.mEventType;
    mMetricsReport.reportReturnCode(SCODE, key, r, String.valueOf(data.mErrCode));
  }

  /**
   * Counts one hit under "appId/interface/suffix". It is silently skipped on a null metric, an
   * empty count or interface name, a missing API, or a network state other than CONNECTED.
   */
  public void reportCount2Metric(CountMetric metric) {
    if (metric == null) {
      AuthCore.sLog.i(TAG, "data is null");
      return;
    }

    final String countName = metric.getCountName();

    if (countName == null || countName.length() == 0) {
      AuthCore.sLog.i(TAG, "lack of count name");
      return;
    }

    final String interfaceName = metric.getInterfaceName();

    if (interfaceName == null || interfaceName.length() == 0) {
      AuthCore.sLog.i(TAG, "lack of interface name");
      return;
    }

    if (mMetricsReport == null) {
      AuthCore.sLog.i(TAG, "ILoginliteHiidoMetricsStatisApi is null");

      return;
    }

    int netState = AuthCore.sNetWorkReceiver.checkCurrentNetwork();
    netState = AuthCore.sNetWorkReceiver.getNetWorkState();

    // The receiver's state is compared with the ordinal of NetworkInfo.State.CONNECTED, so counts
    // go out only while it reports exactly that value.
    if (netState != NetworkInfo.State.CONNECTED.ordinal()) {
      AuthCore.sLog.i(TAG, "not network connected:" + netState);

      return;
    }

    // For example, app id "A", interface "login" and suffix "ok" give "A/login/ok", which is
    // counted up by 1.
    final String name = CReportResponse.mAppId + "/" + interfaceName + "/" + metric.getSuffix();
    mMetricsReport.reportCount(SCODE, name, countName, 1);
  }

  @Nullable
  public ILoginliteListener.ILoginliteHiidoMetricsStatisApi getHiidoApi() {
    return mMetricsReport;
  }

  /**
   * Passing null turns all three report methods back into log-and-return.
   */
  public void setHiidoMetricsStatisApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi iLoginliteHiidoMetrics) {
    mMetricsReport = iLoginliteHiidoMetrics;
  }

  private ILoginliteListener.ILoginliteHiidoMetricsStatisApi mMetricsReport = null;

  /**
   * Metrics id passed to every reportReturnCode and reportCount call.
   */
  private static final int SCODE = 50190;
  private static HiidoReport sInstance;

  /**
   * Per-event fields are set by each request. The static fields hold app-wide values that all
   * instances share and that report2Hido and the metric keys read directly.
   */
  public static final class CReportResponse {
    public long mRtt = 0;
    public String mEventType = "";
    public int mErrCode = 0;
    public int mErrType = 0;
    public String mErrDesc = "";
    public int mSucceed = 0;
    /**
     * Stays -1 unless the sender sets it; GetSmsWithBusiTypeRPC fills it from RpcClient's
     * net-optimize switch.
     */
    public int mNetOptimize = -1;

    public static String mAppId = "";
    public static String mAppKey = "";
    public static String mOS = "";
    public static String mDevice = "";
    public String mTraceId = "";
    public static int mSys = 0;
    public String mChannel = "";
    /**
     * Null by default and left out of the string map unless it is non-empty.
     */
    public String bak1;
    public String mUserInfo = "";
  }
}
