/*
 * Sends a quick mobile-bind request for a uid, carrying a one-time code and a token. The
 * constructor builds the request object once, and execute sends it, attaching the region-set
 * header when AuthInfo has one and returning rpcCall's id before the reply arrives. Replies go to
 * IBaseCallBack with only the request id on success. A timing and result report follows every
 * outcome except an exception in the success handler.
 */
package com.ixvera.platform.loginlite;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.QuickBindMobileReq;
import com.ixvera.platform.loginlite.proto.QuickBindMobileRes;
import com.ixvera.platform.loginlite.protoj.ProtoRspParser;
import com.ixvera.platform.loginlite.rpc.RpcCallback;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.rpc.RpcError;
import com.ixvera.platform.loginlite.rpc.RpcRequest;
import com.ixvera.platform.loginlite.rpc.RpcResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QuickBindMobile {
    /**
     * Reused as the request's last argument, in logs and as the report's user info.
     */
    private long uid;
    private QuickBindMobileReq req;
    private IBaseCallBack callback;

    public QuickBindMobile(String appid, long uid, String otp, String channel, String token,
                           String thirdAppid, String userip, String region, Map<String, String> ext, IBaseCallBack callback) {
        this.uid = uid;
        this.callback = callback;
        // The one-time code and token are logged only as null or not null; the other values are
        // logged as given.
        LoginLog.i("QuickBindMobile run, uid: " + uid + ", otp: " + (otp == null ? "null" : " not null") + ", channel:"
                + channel + ", token:" + (token == null ? "null" : " not null") + ", thirdAppid:" + thirdAppid
                + ",userIp:" + userip + ", region: " + region + ", ext: " + ext);

        req = new QuickBindMobileReq();
        req.setContext("");
        req.setAppid(appid);
        req.setUid(uid);
        req.setOtp(otp);
        req.setChannel(channel);
        req.setToken(token);
        req.setThirdAppid(thirdAppid);
        req.setUserip(userip);
        req.setRegion(region);
        req.putAllExtmap(ext);
    }

    public int execute() {
        Map<String, String> regionSet = new HashMap<>();
        String header = AuthInfo.getRegionSet();
        if (header != null) {
            regionSet.put(AuthInfo.getRegionSetKey(), header);
        }
        // Addresses the QuickBindMobile method of a named service object and passes the uid as a
        // string in the last argument.
        final RpcRequest request = new RpcRequest("", "UdbApp.ThirdloginServer.ThirdloginObj", "QuickBindMobile",
                req.toByteArray(), "", regionSet, null, null, String.valueOf(this.uid));
        // A fresh list of five entries of 10000 is built per call and passed to newOptions with
        // retries enabled.
        ArrayList<Integer> retryStrategy = new ArrayList<>(Collections.nCopies(5, new Integer(10000)));
        Bundle options = RpcClient.INSTANCE.newOptions(true, retryStrategy);
        final long bTime = SystemClock.elapsedRealtime();
        return RpcClient.INSTANCE.rpcCall(request, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channel, int reqId, String mTraceId, RpcResponse rsp) {
                try {
                    long rtt = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse reportRsp = new HiidoReport.CReportResponse();
                    reportRsp.mRtt = rtt;
                    reportRsp.mEventType = "QuickBindMobile";
                    reportRsp.mUserInfo = "" + uid;
                    reportRsp.mChannel = channel.getName();
                    if (!TextUtils.isEmpty(rsp.getTimingJson())) {
                        reportRsp.bak1 = rsp.getTimingJson();
                    }

                    QuickBindMobileRes data = ProtoRspParser.parseRsp(rsp.bytes, QuickBindMobileRes.class);
                    // Success carries no payload: the callback gets only the request id and
                    // nothing is saved to AuthInfo.
                    if (data.getErrcode() == Errcode.SUCCESS) {
                        reportRsp.mErrCode = 0;
                        reportRsp.mErrType = 0;
                        reportRsp.mSucceed = 0;
                        LoginLog.i("QuickBindMobile success, uid:" + uid);
                        callback.onSuccess(reqId);
                    } else {
                        // Server rejections report type 5 with succeed 2 and reach the callback as
                        // type 4 with the server's code and description.
                        reportRsp.mErrType = 5;
                        reportRsp.mErrCode = data.getErrcodeValue();
                        reportRsp.mSucceed = 2;
                        reportRsp.mErrDesc = data.getDescription();
                        LoginLog.i("QuickBindMobile failed, uid:" + uid + ", errType:" + reportRsp.mErrType + ", resCode:"
                                + reportRsp.mErrCode);
                        callback.onFail(reqId, 4, reportRsp.mErrCode, data.getDescription());
                    }
                    reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    reportRsp.mTraceId = mTraceId;
                    HiidoReport.getInstance().report2Hido(reportRsp);
                    HiidoReport.getInstance().report2Metric(reportRsp);
                } catch (Exception e) {
                    LoginLog.i("QuickBindMobile failed, uid:" + uid + ", reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, -10, e.getMessage());
                }
            }

            @Override
            public void onFail(ChannelType channel, int reqId, String mTraceId, RpcError error, Exception e) {
                long rtt = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse reportRsp = new HiidoReport.CReportResponse();
                reportRsp.mRtt = rtt;
                reportRsp.mEventType = "QuickBindMobile";
                reportRsp.mSucceed = 2;
                reportRsp.mUserInfo = "" + uid;
                reportRsp.mChannel = channel.getName();
                LoginLog.i("QuickBindMobile for service fail, reqId= " + reqId + ",error:" + error + ",svcEx:" + e.getMessage());
                // For transport errors the report's type is the code type plus one, e.g. 0 becomes
                // 1, while the callback receives the unshifted type and getResCode.
                reportRsp.mErrType = error.getCodeType() + 1;
                reportRsp.mErrCode = error.getReportResCode();
                reportRsp.mErrDesc = error.getResDesc();
                callback.onFail(reqId, error.getCodeType(), error.getResCode(), error.getResDesc());
                // The report is sent only after the callback has run.
                reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                reportRsp.mTraceId = mTraceId;
                HiidoReport.getInstance().report2Hido(reportRsp);
                HiidoReport.getInstance().report2Metric(reportRsp);
            }
        });
    }
}
