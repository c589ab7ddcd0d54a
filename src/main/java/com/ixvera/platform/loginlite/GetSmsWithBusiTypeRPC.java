/*
 * Sends one SMS verification-code request for a given business type and turns the reply into calls
 * on an IGetCodeCallback plus a statistics report. run() builds a SendSmsReq from the stored
 * fields, sends it through the shared RpcClient and returns the request id at once; the answer
 * arrives later in the RpcCallback. A SUCCESS reply calls onSuccess. A credit or verify-code error
 * goes through checkNextVerify to the next-verify dispatcher, whose listener either requests again
 * through AuthCore with a new dynCode or fails the callback, and any other error fails it
 * directly. Every path except the exception path ends in report2Hido and report2Metric.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.loginlite.nextverify.NextVerifyHelper;
import com.ixvera.platform.loginlite.proto.BusiType;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.SendSmsReq;
import com.ixvera.platform.loginlite.proto.SendSmsRsp;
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

public class GetSmsWithBusiTypeRPC {
  private IGetCodeCallback callback;
  private Context appContext;

  private String phoneNum;
  private String smsType;
  private String smsLen;
  private int useType;
  private String otp;
  private String dynCode;
  /**
   * Package-private; handed unchanged to checkNextVerify and from there to
   * LoginNextVerifyDispatcher in both next-verify branches.
   */
  boolean isSdkAccomplish;

  public GetSmsWithBusiTypeRPC(Context context, String phoneNum, String smsType, String smsLen,
      int useType, String otp, String dynCode, boolean isSdkAccomplish,
      IGetCodeCallback callback) {
    this.appContext = context;
    this.phoneNum = phoneNum;
    this.smsType = smsType;
    this.smsLen = smsLen;
    this.useType = useType;
    this.otp = otp;
    this.dynCode = dynCode;
    this.isSdkAccomplish = isSdkAccomplish;
    this.callback = callback;
  }

  /**
   * Returns true when the reply needs another verification step and has been handed to
   * LoginNextVerifyDispatcher, and false for any other error, in which case the caller fails the
   * request itself. Both handled branches fill the report fields and store the reply's session
   * data through AuthCore before dispatching. The report itself is sent by the caller afterwards.
   */
  private boolean checkNextVerify(Context context, final int reqId, final SendSmsRsp res, final HiidoReport.CReportResponse response,  boolean isSdkAccomplish) throws Exception {
    // A CREDIT_ERR counts as a success in the report, with all three fields set to 0, so
    // report2Metric records the real rtt for it.
    if (res.getErrcode() == Errcode.CREDIT_ERR) {
      response.mErrCode = 0;
      response.mErrType = 0;
      response.mSucceed = 0;
      AuthCore.setSessionData(res.getSessiondata());
      // The verification type is read from the reply's extmap under "dyn_ver_type"; when it is
      // missing or empty it falls back to "js".
      String verifyType = res.getExtmap().get("dyn_ver_type");

      if (verifyType == null || verifyType.isEmpty()) {
        verifyType = "js";
      }

      LoginLog.fail("authsdk", "GetSms2", " need NextVerify,phoneNum=" + this.phoneNum + ",reqId=" + reqId + ",authSrvCode:" + res.getErrcode() + " dynType =" + verifyType + ", authSrvDesc:" + res.getDescription());
      LoginLog.printSep("authsdk", "RegisterByPassword");
      LoginNextVerifyDispatcher.getSmsWithBusTypeOnNextVerify(context, reqId, res, verifyType, this.callback,isSdkAccomplish, new NextVerifyHelper.OnJsVerifyListener() {
        @Override
        public void onSuccess(int reqId, String dynCode) {
          // Verification passed: the same phone, sms type, length and business type are requested
          // again through AuthCore, with a freshly fetched business OTP token and the new dynCode.
          // The original callback receives the outcome of that new request.
          AuthCore.getInstance().getSmsWithBusiType(GetSmsWithBusiTypeRPC.this.phoneNum, GetSmsWithBusiTypeRPC.this.smsType, GetSmsWithBusiTypeRPC.this.smsLen, GetSmsWithBusiTypeRPC.this.useType, new String(AuthCore.getInstance().getBusinessOtpToken()), dynCode, GetSmsWithBusiTypeRPC.this.callback);
        }

        @Override
        public void onFail(int reqId, int errType) {
          // Verification failed: the caller sees errType 4 with the server's original error code
          // and description, not the listener's errType.
          GetSmsWithBusiTypeRPC.this.callback.onFail(reqId, 4, res.getErrcodeValue(), res.getDescription());
        }
      });
      return true;
    } else  if(res.getErrcode() == Errcode.VCODE_ERR){
      response.mErrCode = res.getErrcodeValue();
      response.mErrType = 5;
      response.mSucceed = 2;
      AuthCore.setSessionData(res.getSessiondata());
      LoginLog.fail("authsdk", "passpoartRegister", " NextVerify fail,phoneNum=" + this.phoneNum + ",reqId=" + reqId + ",authSrvCode:" + res.getErrcode() + ", authSrvDesc:" + res.getDescription());

      LoginNextVerifyDispatcher.getSmsWithBusTypeOnNextVerify(context, reqId, res, "", this.callback,isSdkAccomplish, new NextVerifyHelper.OnJsVerifyListener() {
        @Override
        public void onSuccess(int reqId, String dynCode) {
          AuthCore.getInstance().getSmsWithBusiType(GetSmsWithBusiTypeRPC.this.phoneNum, GetSmsWithBusiTypeRPC.this.smsType, GetSmsWithBusiTypeRPC.this.smsLen, GetSmsWithBusiTypeRPC.this.useType, new String(AuthCore.getInstance().getBusinessOtpToken()), dynCode, GetSmsWithBusiTypeRPC.this.callback);
        }

        @Override
        public void onFail(int reqId, int errType) {
          GetSmsWithBusiTypeRPC.this.callback.onFail(reqId, 4, res.getErrcodeValue(), res.getDescription());
        }
      });
      return  true;
    } else {
      return false;
    }
  }

  /**
   * Number parsing happens here on the calling thread, so a non-numeric smsType or smsLen makes
   * Integer.parseInt throw out of run() before anything is sent. The returned id comes from
   * rpcCall before any reply arrives.
   */
  public int run() {
    LoginLog.i("GetSmsWithBusiTypeRPC run, phoneNum:" + this.phoneNum + ", smsType:" + this.smsType + ", smsLen:" + this.smsLen + ", useType:" + this.useType);
    SendSmsReq req = new SendSmsReq();
    req.setContext("GetSmsWithBusiTypeRPC");
    req.setPhoneNum(this.phoneNum);
    req.setPrheader(AuthInfo.getHeader());
    // A null or empty smsType sends type 0.
    req.setSmsType(this.smsType != null && !this.smsType.equals("")?Integer.parseInt(this.smsType):0);
    // useType is mapped through BusiType and back to its number, so only values that BusiType
    // defines are expected here.
    req.setType(BusiType.forNumber(this.useType).getNumber());
    // A null or empty smsLen defaults to a 6-digit code; for example, "4" sends 4.
    req.setCodelen(this.smsLen != null && !this.smsLen.equals("")?Integer.parseInt(this.smsLen):6);
    // The region entry is added only when AuthInfo has a region set; otherwise the map goes out
    // empty.
    Map<String, String> region = new HashMap<>();
    String regionSet = AuthInfo.getRegionSet();
    if(regionSet != null) {
      region.put(AuthInfo.getRegionSetKey(), regionSet);
    }

    RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "getSms", req.toByteArray(), "", region, null, null, this.phoneNum);
    ArrayList<Integer> channelTypeList = new ArrayList<>(Collections.nCopies(5, Integer.valueOf(10000)));
    final Bundle rpcOptions = RpcClient.INSTANCE.newOptions(true, channelTypeList);
    // elapsedRealtime is monotonic, so the rtt that both callbacks compute is not affected by
    // wall-clock changes.
    final long bTime = SystemClock.elapsedRealtime();
    int reqId = RpcClient.INSTANCE.rpcCall(rpcRequest, rpcOptions, new RpcCallback() {
      @Override
      public void onSuccess(ChannelType channelType, int reqId, String traceId, RpcResponse rspBody) {
        HiidoReport.CReportResponse response;
        try {
          long  rtt = SystemClock.elapsedRealtime() - bTime;
          response = new HiidoReport.CReportResponse();
          response.mRtt = rtt;
          response.mEventType = "GetSmsWithBusiTypeRPC";
          response.mUserInfo = GetSmsWithBusiTypeRPC.this.phoneNum;
          response.mChannel = channelType.getName();

          // Server timing JSON is carried in bak1, which HiidoReport forwards only when it is
          // non-empty.
          if (!TextUtils.isEmpty(rspBody.getTimingJson())) {
            response.bak1 = rspBody.getTimingJson();
          }

          // A parse failure throws into the catch below, which fails the callback with errType 3
          // and code -10 and sends no report.
          SendSmsRsp sendSmsRsp = ProtoRspParser.parseRsp(rspBody.bytes, SendSmsRsp.class);

          if (sendSmsRsp.getErrcode() == Errcode.SUCCESS) {
            response.mErrCode = 0;
            response.mErrType = 0;
            response.mSucceed = 0;
            LoginLog.i("GetSmsWithBusiTypeRPC success, phoneNum:" + GetSmsWithBusiTypeRPC.this.phoneNum);
            GetSmsWithBusiTypeRPC.this.callback.onSuccess(reqId);
          } else if (!checkNextVerify(GetSmsWithBusiTypeRPC.this.appContext, reqId, sendSmsRsp, response,  isSdkAccomplish)) {
            response.mErrType = 5;
            response.mErrCode = sendSmsRsp.getErrcodeValue();
            response.mSucceed = 2;
            response.mErrDesc = sendSmsRsp.getDescription();
            LoginLog.i("GetSmsWithBusiTypeRPC failed, phoneNum:" + GetSmsWithBusiTypeRPC.this.phoneNum + ", errType:" + response.mErrType + ", resCode:" + response.mErrCode);
            GetSmsWithBusiTypeRPC.this.callback.onFail(reqId, 4, response.mErrCode, sendSmsRsp.getDescription());
          }

          // This is reached for success, next-verify and plain failure alike, so each of those
          // outcomes is reported once.
          response.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
          response.mTraceId = traceId;
          HiidoReport.getInstance().report2Hido(response);
          HiidoReport.getInstance().report2Metric(response);
        } catch (Exception e) {
          LoginLog.i("GetSmsWithBusiTypeRPC failed, phoneNum:" + GetSmsWithBusiTypeRPC.this.phoneNum + ", reqId=" + reqId + ',' + "exceptionDesc:" + e.getMessage());
          GetSmsWithBusiTypeRPC.this.callback.onFail(reqId, 3, -10, e.getMessage());
          LoginLog.logInvalidProtocolData(rspBody);
        }

      }

      @Override
      public void onFail(ChannelType channelType, int reqId, String traceId, RpcError rpcError, Exception e) {
        // Transport or service failure. The report's errType is the RpcError code type plus one
        // (for example, code type 2 is reported as 3) and its code comes from getReportResCode.
        // The callback instead gets the raw code type and getResCode. Setting mSucceed to 2 makes
        // report2Metric send an rtt of 0.
        long  rtt = SystemClock.elapsedRealtime() - bTime;
        HiidoReport.CReportResponse response = new HiidoReport.CReportResponse();
        response.mRtt = rtt;
        response.mEventType = "GetSmsWithBusiTypeRPC";
        response.mSucceed = 2;
        response.mUserInfo = GetSmsWithBusiTypeRPC.this.phoneNum;
        response.mChannel = channelType.getName();
        LoginLog.i("GetSmsWithBusiTypeRPC for service fail, reqId= " + reqId + ",error:" + rpcError + ",svcEx:" + e.getMessage());
        response.mErrType = rpcError.getCodeType() + 1;
        response.mErrCode = rpcError.getReportResCode();
        response.mErrDesc = rpcError.getResDesc();
        GetSmsWithBusiTypeRPC.this.callback.onFail(reqId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());
        response.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
        response.mTraceId = traceId;
        HiidoReport.getInstance().report2Hido(response);
        HiidoReport.getInstance().report2Metric(response);
      }
    });
    return reqId;
  }
}
