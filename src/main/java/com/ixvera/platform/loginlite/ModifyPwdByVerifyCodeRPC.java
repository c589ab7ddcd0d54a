package com.ixvera.platform.loginlite;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.ModifyPwdByCodeReq;
import com.ixvera.platform.loginlite.proto.ModifyPwdByCodeRsp;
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

/**
 * Sets a new password for an account with an SMS code sent to it.
 */
public class ModifyPwdByVerifyCodeRPC {
    private final String user;
    private final String verifyCode;
    private final String password;
    private final String otp;
    private final String dynCode;
    private final IBaseCallBack callback;

    public ModifyPwdByVerifyCodeRPC(String user, String verifyCode, String password, String otp, String dynCode, IBaseCallBack callback) {
        this.user = user;
        this.verifyCode = verifyCode;
        this.password = password;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    public int execute() {
        LoginLog.i("ModifyPwdByVerifyCodeRPC run, user:" + user + ", verifyCode:" + (verifyCode == null ? null : "***"));

        ModifyPwdByCodeReq req = new ModifyPwdByCodeReq();
        req.setContext("ModifyPwdByVerifyCodeRPC");
        req.setUser(user);
        req.setPrheader(AuthInfo.getHeader());
        req.setCode(verifyCode);
        req.setSha1Pwd(password == null ? "" : YYLoginliteUtils.getPasswdSha1(password));
        req.setOtp(otp != null ? otp : "");
        req.setDynCode(dynCode != null ? dynCode : "");

        Map<String, String> regionSet = new HashMap<>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            regionSet.put(AuthInfo.getRegionSetKey(), region);
        }
        RpcRequest request = new RpcRequest("", "UdbApp.RegisterServer.RegisterObj", "ModifyPwdByCode",
                req.toByteArray(), "", regionSet, null, null, user);
        Bundle options = RpcClient.INSTANCE.newOptions(true, new ArrayList<>(Collections.nCopies(5, 10000)));
        final long bTime = SystemClock.elapsedRealtime();
        return RpcClient.INSTANCE.rpcCall(request, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channel, int reqId, String traceId, RpcResponse rsp) {
                HiidoReport.CReportResponse rep = newReport(channel, traceId, bTime);
                try {
                    if (!TextUtils.isEmpty(rsp.getTimingJson())) {
                        rep.bak1 = rsp.getTimingJson();
                    }
                    ModifyPwdByCodeRsp data = ProtoRspParser.parseRsp(rsp.bytes, ModifyPwdByCodeRsp.class);
                    if (data.getErrcode() == Errcode.SUCCESS) {
                        LoginLog.i("ModifyPwdByVerifyCodeRPC success, user:" + user);
                        callback.onSuccess(reqId);
                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = data.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = data.getDescription();
                        LoginLog.i("ModifyPwdByVerifyCodeRPC failed, user:" + user + ", resCode:" + rep.mErrCode);
                        callback.onFail(reqId, 4, rep.mErrCode, data.getDescription());
                    }
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.i("ModifyPwdByVerifyCodeRPC failed, user:" + user + ", reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(reqId, 3, ResCodeDef.AuthSdkErrorCode.INVALID_PROTOCOL, e.getMessage());
                }
            }

            @Override
            public void onFail(ChannelType channel, int reqId, String traceId, RpcError error, Exception e) {
                HiidoReport.CReportResponse rep = newReport(channel, traceId, bTime);
                LoginLog.i("ModifyPwdByVerifyCodeRPC for service fail, reqId= " + reqId + ",error:" + error + ",svcEx:" + e.getMessage());
                rep.mSucceed = 2;
                rep.mErrType = error.getCodeType() + 1;
                rep.mErrCode = error.getReportResCode();
                rep.mErrDesc = error.getResDesc();
                callback.onFail(reqId, error.getCodeType(), error.getResCode(), error.getResDesc());
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });
    }

    private HiidoReport.CReportResponse newReport(ChannelType channel, String traceId, long bTime) {
        HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();
        rep.mRtt = SystemClock.elapsedRealtime() - bTime;
        rep.mEventType = "ModifyPwdByVerifyCodeRPC";
        rep.mUserInfo = user;
        rep.mChannel = channel.getName();
        rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
        rep.mTraceId = traceId;
        return rep;
    }
}
