/*
 * Registers an account with a verification code through one RPC, where the password and dynamic
 * code are optional. The constructor only stores the inputs; execute builds the request, sends it
 * and returns rpcCall's id before any reply. On success the returned user data is unpacked,
 * stamped with the server time and saved to AuthInfo before the callback gets it. Every outcome
 * except an exception in the success handler also sends a timing and result report.
 */
package com.ixvera.platform.loginlite;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.ProtoUserData;
import com.ixvera.platform.loginlite.proto.RegisterByCodeReq;
import com.ixvera.platform.loginlite.proto.RegisterByCodeRsp;
import com.ixvera.platform.loginlite.protoj.ProtoRspParser;
import com.ixvera.platform.loginlite.rpc.RpcCallback;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.rpc.RpcError;
import com.ixvera.platform.loginlite.rpc.RpcRequest;
import com.ixvera.platform.loginlite.rpc.RpcResponse;
import com.ixvera.platform.loginlite.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RegisterByVerifyCodeRPC {

    /**
     * The account also routes the request as the last RpcRequest argument and fills the report's
     * user info.
     */
    private String account; // 注册账号
    private String verifyCode;
    private String password; // 密码
    private String dynCode; // 动态码
    private IAuthInfoCallBack callback;
    /**
     * May be null, in which case no ext entries are sent.
     */
    @Nullable
    private final Map<String, String> extMap;

    public RegisterByVerifyCodeRPC(String phone, String code, String password, String dynCode, IAuthInfoCallBack callback, @Nullable Map<String, String> extMap) {
        this.account = phone;
        this.verifyCode = code;
        this.password = password;
        this.dynCode = dynCode;
        this.callback = callback;
        this.extMap = extMap;
    }

    public int execute() {
        // Secrets are logged only as null or not null; the account is logged in full.
        LoginLog.i("RegisterByVerifyCodeRPC run, account:" + account + ", verifyCode:" + (verifyCode == null ? "null" : "not null")
                + ", password:" + (password == null ? "null" : "not null") + ", dynCode:" + (dynCode == null ? "null" : "not null"));

        RegisterByCodeReq req = new RegisterByCodeReq();
        req.setContext("RegisterByVerifyCodeRPC");
        req.setUser(account);
        // The shared header is read from AuthInfo at send time.
        req.setPrheader(AuthInfo.getHeader());
        req.setCode(verifyCode);
        // 密码可不填，为空时传空串
        req.setSha1Pwd(password == null ? "" : YYLoginliteUtils.getPasswdSha1(password));
        // A null dynamic code is sent as an empty string.
        req.setDynCode(dynCode != null ? dynCode : "");

        // 将extMap里非空的键值放到请求的extmap里
        if (extMap != null) {
            for (Map.Entry<String, String> entry : extMap.entrySet()) {
                // E.g. entries a=1 and b with an empty value yield only a=1.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    req.putExtmap(entry.getKey(), entry.getValue());
                }
            }
        }

        Map<String, String> regionSet = new HashMap<>();
        String header = AuthInfo.getRegionSet();
        if (header != null) {
            regionSet.put(AuthInfo.getRegionSetKey(), header);
        }

        // Calls RegisterByCode on the register service object, keyed by the account.
        final RpcRequest request = new RpcRequest("", "UdbApp.RegisterServer.RegisterObj", "RegisterByCode",
                req.toByteArray(), "", regionSet, null, null, account);
        // Five entries of 10000, built fresh per call and passed with retries enabled.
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
                    reportRsp.mEventType = "RegisterByVerifyCodeRPC";
                    reportRsp.mUserInfo = account;
                    reportRsp.mChannel = channel.getName();
                    if (!TextUtils.isEmpty(rsp.getTimingJson())) {
                        reportRsp.bak1 = rsp.getTimingJson();
                    }

                    RegisterByCodeRsp data = ProtoRspParser.parseRsp(rsp.bytes, RegisterByCodeRsp.class);
                    if (data.getErrcode() == Errcode.SUCCESS) {
                        LoginLog.i("RegisterByVerifyCodeRPC success, account:" + account);
                        reportRsp.mErrCode = 0;
                        reportRsp.mErrType = 0;
                        reportRsp.mSucceed = 0;

                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(data.getUserData(), info);
                        // The timestamp is set from the response's server time, overriding
                        // whatever unpacking left there.
                        info.mTS = data.getServerTime();

                        // Saved before the callback, with the time multiplied by 1000, e.g.
                        // 1,700,000,000 becomes 1,700,000,000,000.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        // The qualified outer reference names the same callback field used in the
                        // other branches.
                        RegisterByVerifyCodeRPC.this.callback.onSuccess(reqId, info);
                    } else {
                        // Server rejections report type 5 with succeed 2 and reach the callback as
                        // type 4 with the server's code.
                        reportRsp.mErrType = 5;
                        reportRsp.mErrCode = data.getErrcodeValue();
                        reportRsp.mSucceed = 2;
                        reportRsp.mErrDesc = data.getDescription();
                        LoginLog.i("RegisterByVerifyCodeRPC failed, account:" + account + ", errType:" + reportRsp.mErrType + ", resCode:"
                                + reportRsp.mErrCode);
                        RegisterByVerifyCodeRPC.this.callback.onFail(reqId, 4, reportRsp.mErrCode, data.getDescription());
                    }
                    // Reached after either branch; an exception earlier in the try skips this
                    // report.
                    reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    reportRsp.mTraceId = mTraceId;
                    HiidoReport.getInstance().report2Hido(reportRsp);
                    HiidoReport.getInstance().report2Metric(reportRsp);
                } catch (Exception e) {
                    LoginLog.i("RegisterByVerifyCodeRPC failed, account:" + account + ", reqId=" + reqId + ",exceptionDesc:" + e.getMessage());
                    // Parsing errors, unpacking errors and exceptions from the callback all end
                    // here as type 3 with code -10.
                    callback.onFail(reqId, 3, -10, e.getMessage());
                }
            }

            @Override
            public void onFail(ChannelType channel, int reqId, String mTraceId, RpcError error, Exception e) {
                long rtt = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse reportRsp = new HiidoReport.CReportResponse();
                reportRsp.mRtt = rtt;
                reportRsp.mEventType = "RegisterByVerifyCodeRPC";
                reportRsp.mSucceed = 2;
                reportRsp.mUserInfo = account;
                reportRsp.mChannel = channel.getName();
                LoginLog.i("RegisterByVerifyCodeRPC for service fail, reqId= " + reqId + ",error:" + error + ",svcEx:" + e.getMessage());
                // The report's type is the transport code type plus one, e.g. 1 becomes 2; the
                // callback gets the raw type and getResCode, not getReportResCode.
                reportRsp.mErrType = error.getCodeType() + 1;
                reportRsp.mErrCode = error.getReportResCode();
                reportRsp.mErrDesc = error.getResDesc();
                callback.onFail(reqId, error.getCodeType(), error.getResCode(), error.getResDesc());
                reportRsp.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                reportRsp.mTraceId = mTraceId;
                HiidoReport.getInstance().report2Hido(reportRsp);
                HiidoReport.getInstance().report2Metric(reportRsp);
            }
        });
    }
}
