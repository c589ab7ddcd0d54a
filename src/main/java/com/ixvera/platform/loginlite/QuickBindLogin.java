/*
 * Sends one quick bind-login call through the shared RpcClient from a single-instance enum and
 * relays the outcome to an IThirdLoginCallback. doRequest packs its arguments and the stored
 * region into a request and adds the region-set header when AuthInfo has one. It returns rpcCall's
 * id at once, and the result arrives later in onSuccess or onFail. On success the returned uid and
 * credit are stored with AuthInfo before the callback runs, and both outcomes end in the same
 * timing and result report.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.QuickBindLgnReq;
import com.ixvera.platform.loginlite.proto.QuickBindLgnRes;
import com.ixvera.platform.loginlite.protoj.ProtoRspParser;
import com.ixvera.platform.loginlite.rpc.RpcCallback;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.rpc.RpcError;
import com.ixvera.platform.loginlite.rpc.RpcRequest;
import com.ixvera.platform.loginlite.rpc.RpcResponse;
import com.ixvera.platform.loginlite.utils.IpUtils;
import com.ixvera.platform.loginlite.utils.ThirdInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public enum QuickBindLogin {
    INSTANCE;

    private final String TAG = "QuickBindLogin";
    /**
     * Twelve equal entries of 5000, held in one static list and handed to newOptions with retries
     * enabled on every call.
     */
    private static ArrayList<Integer> sBRetryStrategy5s = new ArrayList<>(Collections.nCopies(12, new Integer(5000)));

    /**
     * The region comes from AuthInfo's header rather than from a parameter, and ext is merged
     * whole into the request's ext map.
     */
    public int doRequest(final Context context, String appid, String subappid, String channel, String stoken,
                             String thirdAppid, String token, String userip, Map<String, String> ext, IThirdLoginCallback cb) {

        QuickBindLgnReq params = new QuickBindLgnReq();
        params.setContext(TAG);
        params.setAppid(appid);
        params.setSubappid(subappid);
        params.setStoken(stoken);
        params.setChannel(channel);
        params.setToken(token);
        params.setThirdAppid(thirdAppid);
        params.setUserip(userip);
        params.setRegion(AuthInfo.getHeader().getRegion());
        params.putAllExtmap(ext);

        LoginLog.printSep(AuthCore.TAG, "quickBindLogin");
        String event = "quickBindLogin";
        // Stays empty when AuthInfo.getRegionSet() returns null, otherwise holds that one header
        // under its key.
        Map<String, String> regionSet = new HashMap<>();
        String header = AuthInfo.getRegionSet();
        if (header != null) {
            regionSet.put(AuthInfo.getRegionSetKey(), header);
        }
        final RpcRequest request = new RpcRequest("", "", "quickBindLogin",
                params.toByteArray(), "", regionSet, null, null, "");

        Bundle options = RpcClient.INSTANCE.newOptions(true, sBRetryStrategy5s);
        // elapsedRealtime is monotonic, so the measured round trip is not skewed by wall-clock
        // changes.
        final long bTime = SystemClock.elapsedRealtime();
        return RpcClient.INSTANCE.rpcCall(request, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channel, int reqId, String mTraceId, RpcResponse rsp) {
                try {
                    long rtt = SystemClock.elapsedRealtime() - bTime;

                    HiidoReport.CReportResponse reportRsp = new HiidoReport.CReportResponse();
                    reportRsp.mRtt = rtt;
                    reportRsp.mEventType = event;
                    reportRsp.mUserInfo = token;
                    reportRsp.mChannel = channel.getName();
                    if (!TextUtils.isEmpty(rsp.getTimingJson())) {
                        reportRsp.bak1 = rsp.getTimingJson();
                    }

                    // Both outcomes use this parsed response; anything other than Errcode.SUCCESS
                    // is treated as a server rejection.
                    QuickBindLgnRes data = ProtoRspParser.parseRsp(rsp.bytes, QuickBindLgnRes.class);
                    if (data.getErrcode() == Errcode.SUCCESS) {
                        reportRsp.mErrCode = 0;
                        reportRsp.mErrType = 0;
                        reportRsp.mSucceed = 0;

                        // The data field is read as a JSON string into ThirdInfo; a malformed
                        // string throws and lands in the catch below.
                        JSONObject jsonObject = new JSONObject(data.getData().toString());
                        ThirdInfo info = new ThirdInfo();
                        ThirdInfoUtils.unPack(jsonObject, info);
                        // Credentials are saved before the callback, so the callback already sees
                        // them; the timestamp is multiplied by 1000, e.g. 1,700,000,000 becomes
                        // 1,700,000,000,000.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);

                        LoginLog.success(AuthCore.TAG, event, "quickBindLogin success,chanel=" + channel + ",reqId=" + reqId
                                + ",resCode:" + data.getErrcodeValue() + ",resDesc:" + data.getDescription());
                        LoginLog.printSep(AuthCore.TAG, "quickBindLogin");
                        cb.onSuccess(reqId, info);
                    } else {
                        int resCode = data.getErrcodeValue();
                        // Server rejections report error type 5 and succeed 2, and reach the
                        // callback as type 4 with the description given twice.
                        reportRsp.mErrType = 5;
                        reportRsp.mErrCode = resCode;
                        reportRsp.mSucceed = 2;
                        reportRsp.mErrDesc = data.getDescription();
                        LoginLog.fail(AuthCore.TAG, event, "quickBindLogin fail,chanel=" + channel + ",reqId=" + reqId
                                + ",resCode:" + data.getErrcodeValue() + ",resDesc:" + data.getDescription());
                        LoginLog.printSep(AuthCore.TAG, "quickBindLogin");
                        cb.onFail(reqId, 4, resCode, data.getDescription(), data.getDescription());
                    }

                    // Runs after either branch above, but an exception thrown earlier in the try
                    // skips the report entirely.
                    reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    reportRsp.mTraceId = mTraceId;
                    HiidoReport.getInstance().report2Hido(reportRsp);
                    HiidoReport.getInstance().report2Metric(reportRsp);

                } catch (Exception e) {
                    // Any exception in the handler, including one thrown by the callback, reaches
                    // the caller as type 3 with code -10.
                    LoginLog.fail(AuthCore.TAG, event, "quickBindLogin" + " exception,chanel=" + channel
                            + ",reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(AuthCore.TAG, "quickBindLogin");
                    cb.onFail(reqId, 3, -10, e.getMessage(), "");
                }
            }

            @Override
            public void onFail(ChannelType channel, int reqId, String mTraceId, RpcError error, Exception e) {
                long rtt = SystemClock.elapsedRealtime() - bTime;

                HiidoReport.CReportResponse reportRsp = new HiidoReport.CReportResponse();
                reportRsp.mRtt = rtt;
                reportRsp.mEventType = event;
                reportRsp.mSucceed = 2;
                reportRsp.mUserInfo = token;
                reportRsp.mChannel = channel.getName();

                LoginLog.fail(AuthCore.TAG, event, "quickBindLogin fail,reqId= " + reqId + ",error:"
                        + error + ",svcEx:" + e.getMessage());

                // The IPv6 check adds only a log line and does not change what is reported.
                if (IpUtils.getIPAddress(context).isIPv6) {
                    LoginLog.fail(AuthCore.TAG, event, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(AuthCore.TAG, "quickBindLogin");
                // Transport errors shift the code type up by one for the report, e.g. type 2 is
                // reported as 3, while the callback gets the raw type and getResCode instead of
                // getReportResCode.
                reportRsp.mErrType = error.getCodeType() + 1;
                reportRsp.mErrCode = error.getReportResCode();
                reportRsp.mErrDesc = error.getResDesc();
                cb.onFail(reqId, error.getCodeType(), error.getResCode(), error.getResDesc(), "");

                reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                reportRsp.mTraceId = mTraceId;
                HiidoReport.getInstance().report2Hido(reportRsp);
                HiidoReport.getInstance().report2Metric(reportRsp);
            }
        });
    }
}
