/*
 * Verifies an SMS code for a phone number through one RPC to the registration server. It reports
 * the outcome twice: to the caller's IBaseCallBack and to HiidoReport as a metrics record. The
 * constructor only stores the inputs; run builds the protobuf request, sends it through the shared
 * RpcClient and returns rpcCall's result, while the answer arrives later on one of the two
 * RpcCallback methods. Server errors carry type 4, response handling errors type 3, and transport
 * errors the type held by the RpcError.
 */
package com.ixvera.platform.loginlite;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.proto.BusiType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.VerifySMSCodeReq;
import com.ixvera.platform.loginlite.proto.VerifySMSCodeRsp;
import com.ixvera.platform.loginlite.protoj.ProtoRspParser;
import com.ixvera.platform.loginlite.rpc.RpcCallback;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.rpc.RpcError;
import com.ixvera.platform.loginlite.rpc.RpcRequest;
import com.ixvera.platform.loginlite.rpc.RpcResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifySmsCodeRPC {
    private String phoneNum;
    private String verifyCode;
    private int useType;
    private IBaseCallBack callback;

    private String otp;
    private String dynCode;

    public VerifySmsCodeRPC(String phoneNum, String verifyCode, int useType, String otp, String dynCode, IBaseCallBack callback) {
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
        this.useType = useType;
        this.otp = otp;
        this.dynCode = dynCode;
        this.callback = callback;
    }

    public int run() {
        // codes are secrets, only their presence is logged
        LoginLog.i("VerifySmsCodeRPC run, phoneNum:" + phoneNum
                + ", verifyCode:" + (verifyCode == null ? null : "***")
                + ", useType:" + useType
                + ", otp:" + (otp == null ? null : "***")
                + ", dynCode:" + (dynCode == null ? null : "***"));

        VerifySMSCodeReq req = new VerifySMSCodeReq();
        req.setContext("VerifySmsCodeRPC");
        req.setMobile(phoneNum);
        req.setPrheader(AuthInfo.getHeader());
        // useType passes through BusiType.forNumber, so it must be a number that enum defines; the
        // value sent is that same number.
        req.setType(BusiType.forNumber(useType).getNumber());
        // otp and dynCode are sent as empty strings when null, while verifyCode is passed
        // unchanged.
        req.setOtp(otp != null ? otp : "");
        req.setDynCode(dynCode != null ? dynCode : "");
        req.setCode(verifyCode);

        // The region entry is added only when a region set exists; otherwise the request carries
        // an empty map.
        Map<String, String> mapAny = new HashMap<>();
        String banner = AuthInfo.getRegionSet();
        if (banner != null) {
            String key = AuthInfo.getRegionSetKey();
            mapAny.put(key, banner);
        }
        RpcRequest rpcRequest = new RpcRequest("", "UdbApp.RegisterServer.RegisterObj", "VerifySMSCode", req.toByteArray(), "", mapAny, null, null, phoneNum);

        // Five timeout entries of 10 * 1000 = 10000 each, handed to newOptions together with true.
        ArrayList<Integer> timoutList = new ArrayList<Integer>(Collections.nCopies(5, 10 * 1000));

        final RpcClient client = RpcClient.INSTANCE;
        Bundle bundle = client.newOptions(true,timoutList);

        // Taken before the call so both callbacks can compute the round trip from elapsedRealtime,
        // which clock changes do not move.
        final long bTime = SystemClock.elapsedRealtime();
        return client.rpcCall(rpcRequest, bundle, new RpcCallback() {
            @Override
            public void onSuccess(final ChannelType type, final int reqId, final String mTraceId, RpcResponse rsp) {
                try {
                    long rtt = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse crp = new HiidoReport.CReportResponse();
                    crp.mRtt = rtt;
                    crp.mEventType = "VerifySmsCodeRPC";
                    crp.mUserInfo = phoneNum;
                    crp.mChannel = type.getName();
                    if (!TextUtils.isEmpty(rsp.getTimingJson())) {
                        crp.bak1 = rsp.getTimingJson() ;
                    }

                    // An exception anywhere in this try, including in parsing, becomes a type 3
                    // INVALID_PROTOCOL (-10) failure in the catch below.
                    VerifySMSCodeRsp prsp = ProtoRspParser.parseRsp(rsp.bytes, VerifySMSCodeRsp.class);
                    // mSucceed 0 marks success; both failure paths set 2.
                    if (prsp.getErrcode() == Errcode.SUCCESS) {
                        crp.mErrCode = 0;
                        crp.mErrType = 0;
                        crp.mSucceed = 0;

                        LoginLog.i("VerifySmsCodeRPC success, phoneNum:" + phoneNum);

                        callback.onSuccess(reqId);
                    } else {
                        // Follows the same rule as onFail, where the reported type is the callback
                        // type plus one: the callback below gets 4 (AUTH_SRV_CODE) and the report
                        // gets 5.
                        crp.mErrType = 1 + 4;
                        crp.mErrCode = prsp.getErrcodeValue();
                        crp.mSucceed = 2;
                        crp.mErrDesc = prsp.getDescription();

                        LoginLog.i("VerifySmsCodeRPC failed, phoneNum:" + phoneNum
                                + ", errType:" + crp.mErrType
                                + ", resCode:" + crp.mErrCode);

                        callback.onFail(reqId, 4, crp.mErrCode, prsp.getDescription());
                    }

                    // The report is sent after the callback, both on success and on server error.
                    crp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    crp.mTraceId = mTraceId;
                    HiidoReport.getInstance().report2Hido(crp);
                    HiidoReport.getInstance().report2Metric(crp);
                } catch (Exception e) {
                    LoginLog.i("VerifySmsCodeRPC failed, phoneNum:" + phoneNum
                            + ", reqId=" + reqId
                            + ",exceptionDesc:" + e.getMessage());

                    callback.onFail(reqId, 3, ResCodeDef.AuthSdkErrorCode.INVALID_PROTOCOL, e.getMessage());
                }
            }

            @Override
            public void onFail(final ChannelType type, final int reqId, final String mTraceId, RpcError error, Exception svcEx) {
                long rtt = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse crp = new HiidoReport.CReportResponse();
                crp.mRtt = rtt;
                crp.mEventType = "VerifySmsCodeRPC";
                crp.mSucceed = 2;
                crp.mUserInfo = phoneNum;
                crp.mChannel = type.getName();
                LoginLog.i("VerifySmsCodeRPC for service fail, reqId= " + reqId + ",error:" + error + ",svcEx:" + svcEx.getMessage());
                // For example, an RpcError of code type 6 (HTTP_SDK_CODE) is reported as type 7,
                // while the callback still receives 6.
                crp.mErrType = error.getCodeType()+ 1;
                // The report uses getReportResCode while the callback gets getResCode, so the two
                // codes may differ.
                crp.mErrCode = error.getReportResCode();
                crp.mErrDesc = error.getResDesc();
                callback.onFail(reqId, error.getCodeType(),error.getResCode(), error.getResDesc());

                crp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                crp.mTraceId = mTraceId;
                HiidoReport.getInstance().report2Hido(crp);
                HiidoReport.getInstance().report2Metric(crp);
            }
        });
    }
}
