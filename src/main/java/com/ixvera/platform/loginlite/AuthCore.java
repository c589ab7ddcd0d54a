/*
 * Runs the account flows of a login client: a once-only static init sets up the transport channel,
 * native libraries, logging, device identity and a connectivity receiver, and every later call
 * goes through the instance it returns. Each request method checks its input and builds a request
 * object from the proto package, stamped with the shared header from AuthInfo. It sends the
 * request through RpcClient and turns the RpcCallback outcome into a caller callback plus a timing
 * and error report. Successful logins store credentials through AuthInfo.saveAuth, and challenge
 * codes are handed to LoginNextVerifyDispatcher. Static fields carry state that all calls share,
 * above all the session data the server returns between steps.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.irpcservice.IRPCService;
import com.ixvera.platform.base.ChannelManager;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.IBaseLog;
import com.ixvera.platform.http.HttpChannelConfig;
import com.ixvera.platform.http.HttpChannelInitializer;
import com.ixvera.platform.loginlite.proto.BindMobileReq;
import com.ixvera.platform.loginlite.proto.BindMobileRsp;
import com.ixvera.platform.loginlite.proto.CreditLoginReq;
import com.ixvera.platform.loginlite.proto.CreditLoginRsp;
import com.ixvera.platform.loginlite.proto.DeleteAccountReq;
import com.ixvera.platform.loginlite.proto.DeleteAccountRsp;
import com.ixvera.platform.loginlite.proto.Errcode;
import com.ixvera.platform.loginlite.proto.LogoutReq;
import com.ixvera.platform.loginlite.proto.LogoutRsp;
import com.ixvera.platform.loginlite.proto.ProtoHeader;
import com.ixvera.platform.loginlite.proto.PwdLoginReq;
import com.ixvera.platform.loginlite.proto.PwdLoginRsp;
import com.ixvera.platform.loginlite.proto.SendSmsReq;
import com.ixvera.platform.loginlite.proto.SendSmsRsp;
import com.ixvera.platform.loginlite.proto.SmsLoginReq;
import com.ixvera.platform.loginlite.proto.SmsLoginRsp;
import com.ixvera.platform.loginlite.proto.SmsModifyPwdReq;
import com.ixvera.platform.loginlite.proto.SmsModifyPwdRsp;
import com.ixvera.platform.loginlite.proto.ThirdloginReq;
import com.ixvera.platform.loginlite.proto.ThirdloginRsp;
import com.ixvera.platform.loginlite.protoj.ProtoRspParser;
import com.ixvera.platform.loginlite.rpc.RpcCallback;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.rpc.RpcError;
import com.ixvera.platform.loginlite.rpc.RpcRequest;
import com.ixvera.platform.loginlite.rpc.RpcResponse;
import com.ixvera.platform.loginlite.utils.IpUtils;
import com.ixvera.platform.loginlite.utils.NetworkUtil;
import com.ixvera.platform.loginlite.utils.ThirdInfoUtils;
import com.ixvera.platform.loginlite.utils.UserInfoUtils;
import com.ixvera.platform.service.ServiceChannelInstaller;
import trace.TraceReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCore implements IAuthCore {
    /**
     * Tag passed to the start, success, fail and separator log calls that every request method
     * makes, so one filter picks up the whole flow of each call.
     */
    public static String TAG = "authsdk";
    /**
     * Starts as a wrapper around a null logger, so until init replaces it every message sent
     * through it goes to android.util.Log; init swaps in a wrapper around the caller's ILog.
     */
    public static LogWrapper sLog = new LogWrapper(null);
    /**
     * Application context stored by init; used to register the network receiver, for the IPv6
     * check in failure handlers, and for the next-verify, bind and sms hand-offs.
     */
    private Context appContext;
    /**
     * The single instance; it stays null until the first init call completes, and getInstance
     * returns null until then.
     */
    private static AuthCore sInstance;
    /**
     * Bound to the main looper in init; creditLogin posts its input-rejection callback through it,
     * so that path needs init to have run first.
     */
    private static Handler sMainHandler;
    /**
     * Extra key/value map given to AuthInfo.init; after init it holds at least the deviceid and
     * hdid entries, and setExtMap replaces it as a whole.
     */
    private Map<String, String> map;

    /**
     * Copied from the config in init; most request methods send its enum name with the request, so
     * it must be set before any of them runs.
     */
    private static ProtoType protoType;

    /**
     * Session data taken from sms login, password login and sms-sending responses;
     * passwordLoginWithExt sends it back with the next request, and logout(boolean) resets it to
     * empty. All calls share it without locking, so the last response to arrive wins.
     */
    private static String sSessionData = "";
    /**
     * Twelve entries of 5000 each, summing to 60000, given to newOptions as the retry list for
     * thirdLogin, bindThirdToken, creditLogin and password login.
     */
    private static ArrayList<Integer> sBRetryStrategy5s = new ArrayList(Collections.nCopies(12, 5000));
    /**
     * Five entries of 10000 each, summing to 50000, given to newOptions as the retry list for sms
     * login, logout, getSms, smsModifyPwd and deleteAccount.
     */
    private static ArrayList<Integer> sBRetryStrategy10s = new ArrayList(Collections.nCopies(5, 10000));
    /**
     * Receiver created in init and registered against the application context for connectivity
     * changes.
     */
    protected static NetworkReceiver sNetWorkReceiver = null;
    /**
     * Flag forwarded to LoginNextVerifyDispatcher and GetSmsWithBusiTypeRPC; set from the config
     * in init and changeable later through setAuthConfig or isSdkAccomplish(boolean), which
     * affects every later call.
     */
    private static boolean isSdkAccomplish = true;
    /**
     * Set from the config in init; the deprecated thirdLogin overload uses it as its bind-phone
     * switch.
     */
    private static boolean isVerifyViewEnable = false;

    /**
     * Fallback host for the HTTP channel; initChannel also always hands it to the channel as the
     * DNS host.
     */
    private static final String DEFAULT_HTTP_REQUEST_URL = "https://api.auth-service.example";
    /**
     * Always given to the HTTP channel as the DNS backup address, whatever the config holds.
     */
    private static final String DEFAULT_HTTP_REQUEST_IP = "203.0.113.10";

    /**
     * Error code passed to callbacks for local failures, both empty required input and exceptions
     * raised while handling a response.
     */
    private static final int CERROR = -10;
    /**
     * Error code used only by the three thirdLogin entry points when the channel argument is
     * empty.
     */
    private static final int TERROR = -10000;
    /**
     * Returned in place of a request id, and passed as the request id to onFail, whenever a call
     * is rejected before anything is sent.
     */
    private static final int EREQUEST = -1;
    private static final int parseIntErrorCode = 99;

    /**
     * Convenience overload with no extra map; it delegates with map null, so init creates a fresh
     * HashMap for the identity entries.
     */
    public static IAuthCore init(Context context, String appId, String channel, String premiumType, String deviceId,
                                 AuthConfig config, ILog logI) {
        return init(context, appId, channel, premiumType, deviceId, config, logI, null);
    }

    /**
     * Sets up the transport chosen by config.getRequestType(): an HTTP channel with a resolved URL
     * for HTTP, or an RPC service channel for any other type. Both paths end in
     * ChannelManager.initAll(), so the channel registered here is started the same way whichever
     * branch ran.
     */
    private static void initChannel(Context context, AuthConfig config) {
        switch (config.getRequestType()) {
            case HTTP:
                String url;
                // The configured URL list is skipped when default use is forced or the list is
                // empty; otherwise only its first entry counts. Example: a list of "" and "b"
                // picks "", which the empty check below turns into the default, and "b" is never
                // consulted.
                if (config.isUseDefaultUrl() || config.getBizRequestUrls().isEmpty()) {
                    url = DEFAULT_HTTP_REQUEST_URL;
                } else {
                    url = config.getBizRequestUrls().get(0);
                }
                if (TextUtils.isEmpty(url)) {
                    url = DEFAULT_HTTP_REQUEST_URL;
                }
                // All three logger levels, d, i and e, are routed into LoginLog.i, so channel
                // errors show up at the same level as ordinary info lines.
                HttpChannelConfig.Builder builder = new HttpChannelConfig.Builder(context)
                        .setUrl(url).setDnsHost(DEFAULT_HTTP_REQUEST_URL).setDnsBackupIp(DEFAULT_HTTP_REQUEST_IP).setLogger(new IBaseLog() {
                            @Override
                            public void d(String tag, String msg) {
                                LoginLog.i(tag, msg);
                            }

                            @Override
                            public void i(String tag, String msg) {
                                LoginLog.i(tag, msg);
                            }

                            @Override
                            public void e(String tag, String msg) {
                                LoginLog.i(tag, msg);
                            }
                        });
                // Only the first configured IP is used, and only as the host backup address; with
                // an empty list no host backup address is set.
                if (!config.getBizRequestIps().isEmpty()) {
                    String ip = config.getBizRequestIps().get(0);
                    builder.setHostBackupIp(ip);
                }
                HttpChannelInitializer.initialize(builder.build());
                break;
            default:
                IRPCService rpcService = config.getRpcService();
                // Non-HTTP request types need an IRPCService from the config; a null one throws
                // NullPointerException with this message, and because this runs before init sets
                // any state, sInstance stays null and init can be called again.
                Objects.requireNonNull(rpcService, "Init service channel rpcService not null");
                ServiceChannelInstaller.install(rpcService, new IBaseLog() {
                    @Override
                    public void d(String tag, String msg) {
                        LoginLog.i(tag, msg);
                    }

                    @Override
                    public void i(String tag, String msg) {
                        LoginLog.i(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        LoginLog.i(tag, msg);
                    }
                });
                break;
        }

        // Runs after either branch, so the HTTP channel and the service channel are both started
        // by the same call.
        ChannelManager.getInstance().initAll();
    }

    /**
     * Always returns false, so in init an empty or null premiumType throws instead of only being
     * logged.
     */
    private static boolean isRelease() {
        return false;
    }

    /**
     * Returns null until init has completed once; it shares the class lock with init, so a caller
     * waits rather than seeing an instance whose fields are still being filled.
     */
    public static synchronized IAuthCore getInstance() {
        return sInstance;
    }

    /**
     * Private, so the static init is the only way the instance comes into being.
     */
    private AuthCore() {
    }

    /**
     * Overload that delegates with isVerifySmsEnable set to false.
     */
    public static IAuthCore init(Context context, String appId, String channel, String premiumType, String deviceId,
                                 AuthConfig config,
                                 ILog log, Map<String, String> map) {
        return init(context, appId, channel, premiumType, deviceId, config, log, map, false);
    }

    /**
     * Does its setup only on the first call; later calls return the existing instance and ignore
     * every argument, including a different config, log or map. The whole body holds the class
     * lock, so two threads calling at once cannot both build an instance.
     */
    public static synchronized IAuthCore init(Context context, String appId,
                                              String channel, String premiumType,
                                              String deviceId,
                                              AuthConfig config,
                                              ILog log,
                                              Map<String, String> map, boolean isVerifySmsEnable) {
        if (sInstance == null) {
            // premiumType is required: with isRelease returning false, an empty or null value
            // throws IllegalArgumentException before the channel is touched, leaving sInstance
            // null so a corrected init can run later.
            if (TextUtils.isEmpty(premiumType)) {
                if (isRelease()) {
                    LoginLog.i("antiBizName is empty or null");
                } else {
                    throw new IllegalArgumentException("antiBizName is empty or null");
                }
            }

            // The channel comes first, so a config without an rpcService aborts init before any
            // static field or native library is touched.
            initChannel(context, config);

            // These are static fields on CReportResponse, set once here rather than per report;
            // the device string joins manufacturer and model with an underscore, so maker X and
            // model Y give X_Y, and the OS string prefixes the release number with Android.
            HiidoReport.CReportResponse.mAppId = appId;
            HiidoReport.CReportResponse.mSys = 2;
            HiidoReport.CReportResponse.mDevice = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
            HiidoReport.CReportResponse.mOS = "Android" + android.os.Build.VERSION.RELEASE;

            // Native libraries are loaded one by one in this fixed order, ahead of the AuthInfo
            // setup below and of any later native call such as getOtp.
            LocalLoadLibraryUtils.loadLibrary(context, "c++_shared");
            LocalLoadLibraryUtils.loadLibrary(context, "crypto.1.1");
            LocalLoadLibraryUtils.loadLibrary(context, "ssl.1.1");
            LocalLoadLibraryUtils.loadLibrary(context, "vtfauthlite");
            LocalLoadLibraryUtils.loadLibrary(context, "DeviceIdentifier");

            // From here on every message through sLog goes to the caller's ILog, or to
            // android.util.Log when log is null.
            sLog = new LogWrapper(log);
            isSdkAccomplish = config.isSdkAccomplish();
            isVerifyViewEnable = config.isVerifyViewEnable();
            protoType = config.getProtoType();

            // The instance object exists before AuthInfo.init runs, while its map and appContext
            // fields are filled in only afterwards.
            sInstance = new AuthCore();
            // A null map is replaced by a new HashMap; a non-null map is the caller's own object
            // and receives the deviceid and hdid entries directly, overwriting any values it had
            // under those keys.
            if (map == null) {
                map = new HashMap<>();
            }
            // The deviceid entry comes from AuthInfo.getDeviceId(context) and the hdid entry from
            // the caller's deviceId argument, so the map carries both ids under separate keys.
            map.put("deviceid", AuthInfo.getDeviceId(context));
            map.put("hdid", deviceId);

            // AuthInfo receives the app id, channel, premiumType, the overseas and risk switches
            // from the config, and the map; every later request header is read back through
            // AuthInfo.getHeader().
            AuthInfo.init(context,
                    appId,
                    channel,
                    premiumType,
                    config.isOverseas(),
                    config.isEnableRisk(),
                    map);

            // Created from the given context's main looper, whatever thread init itself runs on.
            sMainHandler = new Handler(context.getMainLooper());
            sInstance.map = map;
            // The application context is kept rather than the one passed in, so a passed Activity
            // is not held by this static instance for the life of the process.
            sInstance.appContext = context.getApplicationContext();
            //注册网络变化广播，用于更新网络状态
            sNetWorkReceiver = new NetworkReceiver(sInstance.appContext);
            // Queried once right away, before the receiver below is registered and before any
            // broadcast arrives.
            sNetWorkReceiver.getNetWorkType();
            IntentFilter filter = new IntentFilter();
            // CONNECTIVITY_ACTION is the platform broadcast sent when connectivity changes; the
            // filter holds only that action.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            sInstance.appContext.registerReceiver(sNetWorkReceiver, filter);
        }
        return sInstance;
    }

    @Override
    public byte[] getBusinessOtpToken() {
        // Returns the OTP from AuthInfo for an empty business token; the uid overload below does
        // the same for a given uid.
        return AuthInfo.getOtp("");
    }

    @Override
    public byte[] getBusinessOtpToken(long uid) {
        return AuthInfo.getOtp(uid, "");
    }

    @Override
    public byte[] getOtp(String otpBusiToken) {
        // Thin forward to AuthInfo; the overload with a uid computes the OTP for that account
        // instead of the default one.
        return AuthInfo.getOtp(otpBusiToken);
    }

    @Override
    public byte[] getOtp(long uid, String otpBusiToken) {
        return AuthInfo.getOtp(uid, otpBusiToken);
    }

    /**
     * Static, so callable without the instance; it only forwards to AuthInfo while holding the
     * class lock.
     */
    public static synchronized void setABTest(int setType) {
        AuthInfo.setABTest(setType);
    }

    /**
     * The region set here is what every request method reads back through AuthInfo.getRegionSet()
     * and adds to its request params.
     */
    public static synchronized void setRegionSet(String region) {
        AuthInfo.setRegionSet(region);
    }

    @Override
    public int smsLogin(String phoNo, String smsVerifyCode, String verifyInfo, ISmsLoginCallback callback) {
        if (TextUtils.isEmpty(phoNo)) {
            LoginLog.i("smsLogin phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is empty");
            return EREQUEST;
        }

        if (TextUtils.isEmpty(smsVerifyCode)) {
            LoginLog.i("smsLogin smsCode is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "smsCode is empty");
            return EREQUEST;
        }
        // One event name is reused as the trace key, the report event type and the log label for
        // this call.
        final String reportLIvetype = "smsLogin";
        TraceReporter.report(reportLIvetype, phoNo);

        SmsLoginReq req = new SmsLoginReq();
        req.setPhoneNum(phoNo);
        req.setSmscode(smsVerifyCode);
        req.setPrheader(AuthInfo.getHeader());
        LoginLog.printSep(TAG, "smsLogin");
        LoginLog.start(TAG, "smsLogin", "smsLogin phone: " + phoNo);
        // verifyInfo only affects this log line; it is not put into the request.
        if (!TextUtils.isEmpty(verifyInfo)) {
            LoginLog.i("smsLogin二次验证成功");
        }
        if (TextUtils.isEmpty(smsVerifyCode)) {
            LoginLog.i("smsLoginlack of sms code");
        }

        // Final copies captured by the anonymous callback below, so the handlers report the values
        // this call was made with.
        final String currentRequestPhoneNum = phoNo;
        final String currentSmsVerifyCode = smsVerifyCode;

        // Region params are added only when a region has been set, keyed by
        // AuthInfo.getRegionSetKey(); without one the params map is sent empty.
        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
            if (region != null) {
                params.put(AuthInfo.getRegionSetKey(), region);
            }
        // The request goes to the service path api/v1/auth with method smsLogin; the trailing
        // argument here is the phone number, while other methods put a uid, openid or account name
        // in that slot.
        RpcRequest rpcRequest = new RpcRequest("",
                "api/v1/auth", "smsLogin", req.toByteArray(), protoType.name(), params, null, null, currentRequestPhoneNum);
        RpcClient rpcClient = RpcClient.INSTANCE;
        // Options carry the five-entry list of 10000 as the retry strategy.
        Bundle options = rpcClient.newOptions(true, sBRetryStrategy10s);
        // Send time on the monotonic clock; both handlers subtract it to get the report RTT, so
        // wall-clock changes do not skew it. Example: sent at 10000 and answered at 10350 gives an
        // RTT of 350.
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rpcClient.rpcCall(rpcRequest, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceId, RpcResponse rpcResponse) {
                // The try covers parsing, the caller's callback and the report calls, so an
                // exception thrown by any of them ends in the catch below, which calls onFail and
                // sends no report.
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = reportLIvetype;

                    rep.mUserInfo = currentRequestPhoneNum;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    // A payload that cannot be parsed into SmsLoginRsp throws here and is handled
                    // by the catch path.
                    SmsLoginRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, SmsLoginRsp.class);
                    // Four outcomes: SUCCESS stores credentials and calls onSuccess; NEXT_VER and
                    // VCODE_ERR pass the callback to LoginNextVerifyDispatcher; any other code
                    // calls onFail with the server's code and description.
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;

                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(rsp.getUserData(), info);
                        info.mTS = rsp.getServerTime();
                        // Credentials are stored before the callback runs. mTS is scaled by 1000
                        // in long arithmetic, so a server time of 1700000000 becomes 1700000000000
                        // without int overflow.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, "smsLogin", "smsLogin success,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        callback.onSuccess(requestId, info);
                    } else if (rsp.getErrcode() == Errcode.NEXT_VER) {
                        // The report for this branch carries the same zero values as success,
                        // although the login has not finished yet.
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;

                        // Session data is stored in each non-success branch, so the follow-up step
                        // that the server asked for can send it back.
                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin need NextVerify,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        // Neither onSuccess nor onFail is called here; the callback is passed on
                        // to the dispatcher together with the response, the phone, the original
                        // sms code and the next-verify flag.
                        LoginNextVerifyDispatcher.smsLoginOnNextVerify(
                                sInstance, appContext, requestId, rsp, currentRequestPhoneNum,
                                currentSmsVerifyCode, callback, isSdkAccomplish);
                    } else if (rsp.getErrcode() == Errcode.VCODE_ERR) {
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mErrType = 5;
                        rep.mSucceed = 2;

                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin NextVerify fail,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        LoginNextVerifyDispatcher.smsLoginOnNextVerify(
                                sInstance, appContext, requestId, rsp, currentRequestPhoneNum,
                                currentSmsVerifyCode, callback, isSdkAccomplish);

                    } else {
                        // Only this branch of the four fills mErrDesc in the report.
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();

                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, "smsLogin");
                        // Server-side rejections reach the caller with 4 as the second argument
                        // and the server's numeric error code and description.
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }

                    // Fields common to every branch are set last, and then the same report object
                    // goes to both report calls.
                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceId;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);

                } catch (Exception e) {
                    // Parse or handling failure: the caller gets CERROR with the exception
                    // message, and the raw response is logged for inspection.
                    LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + currentRequestPhoneNum + ",reqId=" + requestId
                            + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, "smsLogin");
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                // Transport-level failure: the RTT is still measured, and the report and the
                // callback each take their own values from rpcError.
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = reportLIvetype;
                rep.mSucceed = 2;

                rep.mUserInfo = currentRequestPhoneNum;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, "smsLogin", "smsLogin fail,phoNo=" + currentRequestPhoneNum +
                        ",reqId=" + requestId + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                // Adds an extra log line when the device's current address is IPv6.
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, "smsLogin", "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, "smsLogin");
                // The report stores the code type plus one while the callback gets it unchanged,
                // and the report takes getReportResCode where the callback takes getResCode; a
                // code type of 2, for example, is reported as 3.
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                // The callback runs before the reports are sent.
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        // This id is the same one that both handlers receive and pass to the callback.
        return requestId;
    }

    @Override
    public int logout(IBaseCallBack callback) {
        String uid = String.valueOf(AuthInfo.getUid());
        if (TextUtils.isEmpty(uid)) {
            LoginLog.i("logout uid is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "uid is null or empty");
            return EREQUEST;
        }
        final String reportLIvetype = "logout";
        TraceReporter.report(reportLIvetype, uid);

        LogoutReq req = new LogoutReq();
        req.setUser(uid);
        LoginLog.printSep(TAG, reportLIvetype);
        // The whole request's toString is written to the log when the call starts.
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + ": " + req.toString());

        final String currentRequestUid = uid;
        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }

        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "logout", req.toByteArray(), protoType.name(), params, null, null, uid);

        RpcClient rc = RpcClient.INSTANCE;
        // Options carry the five-entry list of 10000 as the retry strategy.
        Bundle options = rc.newOptions(true, sBRetryStrategy10s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    // The report event name here differs from the trace key and log label used
                    // elsewhere in this method.
                    rep.mEventType = "LogoutReq";

                    rep.mUserInfo = currentRequestUid;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    LogoutRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, LogoutRsp.class);
                    // Only SUCCESS counts; any other code goes straight to onFail, with no
                    // next-verify hand-off in this method.
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        LoginLog.success(TAG, reportLIvetype, "Logout success,uid=" + currentRequestUid
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // Success only calls onSuccess; locally stored credentials are not touched
                        // here.
                        callback.onSuccess(requestId);
                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.fail(TAG, reportLIvetype, "Logout fail,uid=" + currentRequestUid
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, "Logout fail,uid=" + currentRequestUid
                            + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    // The catch hands CERROR and the exception text to the callback and dumps the
                    // raw response; no report is sent on this path.
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = "LogoutReq";
                rep.mSucceed = 2;
                rep.mUserInfo = currentRequestUid;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, "Logout fail,uid=" + currentRequestUid + ",reqId=" + requestId
                        + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);

                // Same mapping as the other failure handlers: the report gets the code type plus
                // one, the callback the raw RPC error fields.
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    @Override
    public void logout(boolean isNotice) {
        LoginLog.clear();
        AuthInfo.logout(isNotice);
        sSessionData = "";
    }

    /**
     * A null config is ignored; otherwise only the next-verify flag and the risk switch change,
     * while request type, URLs and protoType keep the values init gave them.
     */
    public void setAuthConfig(AuthConfig authConfig) {
        if (authConfig != null) {
            isSdkAccomplish = authConfig.isSdkAccomplish();
            AuthInfo.setEnableRisk(authConfig.isEnableRisk());
        }
    }

    @Override
    public int bindMobilePhone(String phoNo, long uid, String smsVerifyCode, IBindMobilePhoneCallback callback) {
        if (TextUtils.isEmpty(phoNo)) {
            LoginLog.i("bindMobilePhone phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is empty");
            return EREQUEST;
        }
        if (TextUtils.isEmpty(smsVerifyCode)) {
            LoginLog.i("bindMobilePhone smsCode is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "smsCode is empty");
            return EREQUEST;
        }
        final String reportLIvetype = "bindMobilePhone";
        TraceReporter.report(reportLIvetype, phoNo);
        BindMobileReq req = new BindMobileReq();
        req.setUser(String.valueOf(uid));
        req.setMobile(phoNo);
        req.setSmscode(smsVerifyCode);
        // The OTP bytes for an empty business token are turned into a String with the platform
        // default charset.
        req.setOtp(new String(getOtp("")));
        req.setPrheader(AuthInfo.getHeader());

        final String currentRequestPhoneNum = phoNo;
        final long currentRequestUid = uid;

        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }

        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "bindMobilePhone", req.toByteArray(), "", params, null, null, String.valueOf(uid));
        RpcClient rc = RpcClient.INSTANCE;
        // Options for this call carry no retry list, passing null.
        Bundle options = rc.newOptions(true, null);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = "BindMobile";

                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    BindMobileRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, BindMobileRsp.class);
                    // The server's code and description are logged before branching, for both
                    // outcomes.
                    LoginLog.i("bind by sms call success,phoNum=" + currentRequestPhoneNum
                            + ",uid=" + currentRequestUid + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        callback.onSuccess(requestId);
                    } else {
                        // This method puts 6 in the report and 5 in the callback for server
                        // rejections, where most other methods use 5 and 4.
                        rep.mErrType = 6;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();

                        callback.onFail(requestId, 5, rsp.getErrcodeValue(), rsp.getDescription());
                    }
                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    // Here the failure is only logged through LoginLog.i and the raw response is
                    // not dumped, unlike the login methods.
                    LoginLog.i("bind by sms call fail,phoNum=" + currentRequestPhoneNum
                            + ",uid=" + currentRequestUid + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = "BindMobile";
                rep.mSucceed = 2;

                rep.mChannel = channelType.getName();

                LoginLog.i("bind by sms for service fail,phoNum=" + currentRequestPhoneNum
                        + ",uid=" + currentRequestUid + ",reqId=" + requestId + ",error:" + rpcError + ",svcEx:" + e.getMessage());

                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();

                // Transport failures pass the RPC error fields straight to the callback, as in the
                // other methods.
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });
        return requestId;
    }

    @Override
    public int bindThirdToken(String channel, String token, int tokenType, String openid, String uid, String otpBusiToken,
                              String authUrl, String bindParam, IThirdLoginCallback callback) {
        if (TextUtils.isEmpty(channel)) {
            LoginLog.i("bindThirdToken channel is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "channel is empty", "");
            return EREQUEST;
        }
        return bindThirdTokenFromService(channel, token, tokenType, openid, uid, otpBusiToken, authUrl, bindParam, callback);
    }

    /**
     * Public and unchecked, so callers coming here directly skip the channel check. Builds a
     * third-party request stamped with the app id, device id, system and region from the shared
     * header, plus the caller's uid, token and ext info.
     */
    public int bindThirdTokenFromService(String channel, String token, int tokenType, String openid,
                                         String uid, String optToken, String authUrl, String extInfo, IThirdLoginCallback callback) {
        // The optional token is logged as *** when present and as empty text otherwise, never as
        // its value.
        LoginLog.i("bind third token from service,uid=" + uid + ", optToken=" + (TextUtils.isEmpty(optToken) ? "" : "***"));

        ThirdloginReq req = new ThirdloginReq();
        req.setVersion(1);
        req.setAppid(AuthInfo.getHeader().getAppId());
        req.setChannel(channel);
        req.setToken(token);
        req.setTokenType(tokenType);
        req.setOpenid(openid);

        req.setUid(uid);
        req.setOptToken(optToken);

        req.setAuthUrl(authUrl);

        req.setDeviceid(AuthInfo.getHeader().getDeviceId());
        req.setClientSys(AuthInfo.getHeader().getSys());
        req.setExtInfo(extInfo);

        req.setRegion(AuthInfo.getHeader().getRegion());


        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }
        // Server method bindThirdToken, with the openid in the trailing slot.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "bindThirdToken", req.toByteArray(), protoType.name(), params, null, null, openid);

        RpcClient rc = RpcClient.INSTANCE;
        // Options carry the twelve-entry list of 5000 as the retry strategy.
        Bundle options = rc.newOptions(true, sBRetryStrategy5s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = "bindThirdUserByUid";

                    // The report's user field holds the third-party token here, not an account
                    // name.
                    rep.mUserInfo = token;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    ThirdloginRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, ThirdloginRsp.class);
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;

                        // The response user data is unpacked into a ThirdInfo for the callback;
                        // unlike thirdLogin, nothing is saved to AuthInfo.
                        ThirdInfo info = new ThirdInfo();
                        ThirdInfoUtils.unPack(rsp.getUserData(), info);
                        callback.onSuccess(requestId, info);
                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.i("bind third token fail,chanel=" + channelType + ",oid=" + openid + ",reqId=" + requestId + ",thidAuthSrvCode:"
                                + rsp.getErrcodeValue() + ", thirdAuthSrvDesc:" + rsp.getDescription());
                        // The failure callback also carries the response's stoken as its fifth
                        // argument.
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription(), rsp.getStoken());
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);

                } catch (Exception e) {
                    LoginLog.i("bind third token call fail,chanel=" + channelType + ",oid=" + openid + ",reqId=" + requestId
                            + ",exceptionDesc:" + e.getMessage());
                    callback.onFail(requestId, 3, CERROR, e.getMessage(), "");
                }

            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = "bindThirdUserByUid";
                rep.mSucceed = 2;
                rep.mUserInfo = token;
                rep.mChannel = channelType.getName();
                LoginLog.i("bind third token for service fail,reqId= " + requestId + ",error:"
                        + rpcError + ",svcEx:" + e.getMessage());
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();

                // Transport failures pass empty text as the fifth argument, since there is no
                // response to take an stoken from.
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc(), "");

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });
        return requestId;
    }

    @Override
    public int verifySmsCode(String userPhoneNumber, String smsVerifyCode, int verifyType, String businessId, String authUrl, IBaseCallBack callback) {
        if (TextUtils.isEmpty(userPhoneNumber)) {
            LoginLog.i("verifySmsCode phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is empty");
            return EREQUEST;
        }
        final String reportLIvetype = "verifySmsCode";
        TraceReporter.report(reportLIvetype, userPhoneNumber);
        VerifySmsCodeRPC verifySmsCodeRPC = new VerifySmsCodeRPC(userPhoneNumber, smsVerifyCode, verifyType, businessId, authUrl, callback);
        return verifySmsCodeRPC.run();
    }

    @Override
    @Deprecated
    public int thirdLogin(String channel, String token, int tokenType, String openid, String lang, String authUrl,
                          IThirdLoginCallback callback) {
        // This overload takes its bind-phone switch from the isVerifyViewEnable flag set at init,
        // and an empty channel is failed with TERROR rather than CERROR.
        if (TextUtils.isEmpty(channel)) {
            LoginLog.i("thirdLogin channel is null or empty");
            callback.onFail(EREQUEST, 3, TERROR, "channel is empty", "");
            return EREQUEST;
        }
        return innerThirdLogin(channel, token, tokenType, openid, lang, authUrl, isVerifyViewEnable, "", callback);
    }

    @Override
    public int thirdLogin(String channel, String token, int tokenType, String openid, String authUrl, String lang, boolean isBindPhone,
                          IThirdLoginCallback callback) {
        // The caller chooses isBindPhone; the ext info starts empty and only the app version is
        // added to it.
        if (TextUtils.isEmpty(channel)) {
            LoginLog.i("thirdLogin channel is null or empty");
            callback.onFail(EREQUEST, 3, TERROR, "channel is empty", "");
            return EREQUEST;
        }
        return innerThirdLogin(channel, token, tokenType, openid, authUrl, "", isBindPhone, lang, callback);
    }

    @Override
    public int thirdLoginWithBindPhone(String channel, String token, int tokenType, String openid, String authUrl, String lang, IThirdLoginCallback callback) {
        // Always enables the bind flow on failure and starts the ext info with bind_mobile set to
        // the text true; after innerThirdLogin adds the version, an app version of 1.2 yields an
        // object holding bind_mobile=true and app_ver=1.2.
        if (TextUtils.isEmpty(channel)) {
            LoginLog.i("thirdLoginWithBindPhone channel is null or empty");
            callback.onFail(EREQUEST, 3, TERROR, "channel is empty", "");
            return EREQUEST;
        }
        return innerThirdLogin(channel, token, tokenType, openid, authUrl, "{\"bind_mobile\":\"true\"}", true, lang, callback);
    }

    /**
     * Shared body of the three thirdLogin variants: it extends the ext info, builds the
     * third-party request, and on a server rejection either launches the bind flow or fails the
     * callback, depending on isBindPhone.
     */
    private int innerThirdLogin(final String channel, final String token, int tokenType, String openid, String authUrl, String extInfo,
                                boolean isBindPhone, final String lang, final IThirdLoginCallback callback) {
        // Add the app version to the ext info JSON; on a parse error the ext info is sent unchanged
        try {
            JSONObject sessionArray;
            if (TextUtils.isEmpty(extInfo)) {
                sessionArray = new JSONObject();
            } else {
                sessionArray = new JSONObject(extInfo);
            }

            // A null app version is sent as empty text, so the app_ver key is present whenever the
            // ext info parses as a JSON object.
            String appversion = AuthInfo.getAppVer();
            if (appversion == null) {
                appversion = "";
            }
            sessionArray.put("app_ver", appversion);
            extInfo = sessionArray.toString();
        } catch (JSONException e) {
            // Only the stack trace is printed; the request still goes out with the ext info as it
            // stood.
            e.printStackTrace();
        }

        ThirdloginReq req = new ThirdloginReq();
        req.setVersion(1);
        req.setAppid(AuthInfo.getHeader().getAppId());
        req.setChannel(channel);
        req.setToken(token);
        req.setTokenType(tokenType);
        req.setOpenid(openid);
        req.setAuthUrl(authUrl);

        req.setDeviceid(AuthInfo.getHeader().getDeviceId());
        req.setClientSys(AuthInfo.getHeader().getSys());
        req.setExtInfo(extInfo);

        req.setRegion(AuthInfo.getHeader().getRegion());
        final String reportLIvetype = "thirdLogin";
        LoginLog.printSep(TAG, reportLIvetype);
        // Only channel and openid are logged at the start, not the token.
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + ": channel=" + channel + ",openid=" + openid);

        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();

            if (region != null) {
                params.put(AuthInfo.getRegionSetKey(), region);
            }
        // Server method thirdLogin, with the openid in the trailing slot.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "thirdLogin", req.toByteArray(), protoType.name(), params, null, null, openid);
        RpcClient rc = RpcClient.INSTANCE;
        // Options carry the twelve-entry list of 5000 as the retry strategy.
        Bundle options = rc.newOptions(true, sBRetryStrategy5s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {
            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = reportLIvetype;

                    rep.mUserInfo = token;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    ThirdloginRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, ThirdloginRsp.class);
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;

                        ThirdInfo info = new ThirdInfo();
                        ThirdInfoUtils.unPack(rsp.getUserData(), info);

                        info.mTS = rsp.getServerTime();
                        // Same storage rule as the other logins: credentials are saved with the
                        // server time scaled by 1000 before onSuccess runs.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, reportLIvetype, reportLIvetype + " success,chanel=" + channel
                                + ",oid=" + openid + ",reqId=" + requestId + ",thirdAuthSrvCode:"
                                + rsp.getErrcodeValue() + ",thirdAuthSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onSuccess(requestId, info);
                    } else {
                        // The server code is read once into errcode and reused for the report and
                        // the failure callback.
                        int errcode = rsp.getErrcodeValue();
                        rep.mErrType = 5;
                        rep.mErrCode = errcode;
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,chanel=" + channel
                                + ",openid=" + openid + ",reqId=" + requestId + ",thirdAuthSrvCode:"
                                + rsp.getErrcodeValue() + ",thirdAuthSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // With isBindPhone set, BindActivityLauncher receives the callback and the
                        // response for every non-success code, and onFail is not called here.
                        if (isBindPhone) {
                            BindActivityLauncher.toThirdLoginBindActivity(sInstance, appContext, requestId,
                                    lang, channel, rsp, callback);
                        } else {
                            callback.onFail(requestId, 4, errcode, rsp.getDescription(), rsp.getStoken());
                        }
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,chanel=" + channel + ",oid="
                            + openid + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    // The exception path never launches the bind flow, even when isBindPhone is
                    // set.
                    callback.onFail(requestId, 3, CERROR, e.getMessage(), "");
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = reportLIvetype;
                rep.mSucceed = 2;

                rep.mUserInfo = token;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,reqId= " + requestId
                        + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();

                // The fifth argument is empty text, since a transport failure has no response
                // stoken.
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc(), "");
                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    @Override
    public int creditLogin(long uid, ICreditLoginCallback callback) {
        return creditLogin(uid, AuthInfo.getCredit(uid), callback);
    }

    @Override
    public int creditLogin(final long uid, String credit, ICreditLoginCallback callback) {
        // A uid of 0 or a null or empty credit is rejected without sending a request.
        if (uid == 0 || credit == null || credit.isEmpty()) {
            LoginLog.i("creditLogin uid is 0, or credit is empty");

            final int requestId = EREQUEST;

            // The rejection is posted to the main looper instead of calling back directly, so
            // onFail arrives after this method has already returned EREQUEST. The posted report
            // uses RTT 0, error code -11 and the current wall-clock time in milliseconds as its
            // trace id.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = 0;
                    rep.mEventType = "creditLogin";
                    rep.mUserInfo = String.valueOf(uid);
                    rep.mErrType = 4;
                    rep.mErrCode = -11;
                    rep.mSucceed = 1;
                    rep.mErrDesc = ResCodeDef.AuthSdkErrorCode.desc(-11);
                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = String.valueOf(System.currentTimeMillis());

                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);

                    callback.onFail(requestId, 3, -11, ResCodeDef.AuthSdkErrorCode.desc(-11));
                }
            });
            return EREQUEST;
        }
        CreditLoginReq req = new CreditLoginReq();
        // Uid, credit and the shared header are the whole request.
        req.setUser(String.valueOf(uid));
        req.setCredit(credit);
        req.setPrheader(AuthInfo.getHeader());
        final String reportLIvetype = "creditLogin";
        LoginLog.printSep(TAG, reportLIvetype);
        // The uid is logged at the start but the credit is not.
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + " yyuid: " + uid);

        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }

        // The server method for this call is autoLogin.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "autoLogin", req.toByteArray(), protoType.name(), params, null, null, String.valueOf(uid));

        RpcClient rc = RpcClient.INSTANCE;
        Bundle options = rc.newOptions(true, sBRetryStrategy5s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = reportLIvetype;

                    rep.mUserInfo = String.valueOf(uid);
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    CreditLoginRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, CreditLoginRsp.class);
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(rsp.getUserData(), info);
                        info.mTS = rsp.getServerTime();
                        // Credentials returned by the server replace the stored ones before
                        // onSuccess runs, with the server time scaled by 1000.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, reportLIvetype, reportLIvetype + " success,uid=" + uid + ",reqId="
                                + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onSuccess(requestId, info);
                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + uid + ",reqId="
                                + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    // Reports for this call go out only when NetworkUtil sees a connection; the
                    // callback has already run in every case.
                    if (NetworkUtil.isNetworkConnected()) {
                        HiidoReport.getInstance().report2Hido(rep);
                        HiidoReport.getInstance().report2Metric(rep);
                    }
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + uid + ",reqId="
                            + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    // Parse or handling failure: CERROR with the exception text, and the raw
                    // response is dumped to the log.
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = reportLIvetype;
                rep.mSucceed = 2;

                rep.mUserInfo = String.valueOf(uid);
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + uid + ",reqId="
                        + requestId + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);

                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                // Same connectivity check as the success path, so failures while offline are not
                // reported either.
                if (NetworkUtil.isNetworkConnected()) {
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                }
            }
        });

        return requestId;
    }

    @Override
    public int passwordLoginWithExt(String userName, String password, String verifyCode, boolean bindPhone,
                                    boolean encrypt, IPasswordLoginCallback callback, @Nullable Map<String, String> map) {
        if (TextUtils.isEmpty(userName)) {
            LoginLog.i("passwordLogin account is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "account is empty");
            return EREQUEST;
        }
        ProtoHeader header = AuthInfo.getHeader();
        // bind_mobile is put on the header object returned by AuthInfo.getHeader() before that
        // object is attached to the request.
        if (bindPhone) {
            header.putExtmap("bind_mobile", "true");
        }
        PwdLoginReq req = new PwdLoginReq();
        req.setUser(userName);
        // With encrypt true, the result of getPasswdSha1 is sent; with false, the password text
        // goes into the request as given.
        req.setPassword(encrypt ? YYLoginliteUtils.getPasswdSha1(password) : password);
        req.setPrheader(header);
        req.setDynCode(verifyCode == null ? "" : verifyCode);
        // Sends the session data stored by the last response that set it, such as a NEXT_VER
        // reply, or empty text when it is null.
        req.setSessiondata(sSessionData != null ? sSessionData : "");
        // Only entries whose key and value are both non-empty are copied; for example, a=1, b
        // mapped to empty text and an empty key mapped to 2 results in only a=1 being sent.
        if (map != null) {
            for (Map.Entry<String,String> entry : map.entrySet()){
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())){
                    req.putExtmap(entry.getKey(), entry.getValue());
                }
            }
        }
        final String reportLIvetype = "passwordLogin";
        LoginLog.printSep(TAG, reportLIvetype);
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + " account: " + userName);

        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }

        // Server method LoginByPwd, with the account name in the trailing slot.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "LoginByPwd", req.toByteArray(), protoType.name(), params, null, null, userName);

        RpcClient rc = RpcClient.INSTANCE;
        // Options carry the twelve-entry list of 5000 as the retry strategy.
        Bundle options = rc.newOptions(true, sBRetryStrategy5s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = reportLIvetype;

                    rep.mUserInfo = userName;
                    rep.mChannel = channelType.getName();
                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    PwdLoginRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, PwdLoginRsp.class);
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        YYInfo info = new YYInfo();
                        UserInfoUtils.unPack(rsp.getUserData(), info);
                        info.mTS = rsp.getServerTime();
                        // Credentials are stored before onSuccess, with the server time scaled by
                        // 1000 in long arithmetic.
                        AuthInfo.saveAuth(info.mUid, info.mCredit, info.mTS * 1000L);
                        LoginLog.success(TAG, reportLIvetype, reportLIvetype + " success,acc=" + userName
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onSuccess(requestId, info);
                    } else if (rsp.getErrcode() == Errcode.NEXT_VER) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        sSessionData = rsp.getSessiondata();
                        // The challenge type is read from the response extmap under the key
                        // dyn_ver_type.
                        String dynType = rsp.getExtmap().get("dyn_ver_type");
                        // Fall back to the default verification type
                        if (dynType == null || dynType.isEmpty()) {
                            dynType = "js";
                        }
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " need NextVerify,acc=" + userName
                                + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + " dynType =" + dynType
                                + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // The password and the bindPhone and encrypt flags are forwarded to the
                        // dispatcher along with the callback and the challenge type.
                        LoginNextVerifyDispatcher.passwordLoginOnNextVerify(sInstance, appContext,
                                requestId, rsp, userName, password, bindPhone, encrypt, callback, isSdkAccomplish, dynType);

                    } else if (rsp.getErrcode() == Errcode.VCODE_ERR) {
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mErrType = 5;
                        rep.mSucceed = 2;

                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " NextVerify fail,acc="
                                + userName + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // For VCODE_ERR the dispatcher receives an empty challenge type instead of
                        // one taken from the response.
                        LoginNextVerifyDispatcher.passwordLoginOnNextVerify(sInstance, appContext, requestId, rsp, userName, password, bindPhone, encrypt, callback, isSdkAccomplish, "");

                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        // Even a plain failure overwrites the stored session data with the value
                        // from this response.
                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,acc=" + userName + ",reqId="
                                + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }
                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,acc=" + userName + ",reqId="
                            + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = reportLIvetype;
                rep.mSucceed = 2;

                rep.mUserInfo = userName;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,acc=" + userName + ",reqId="
                        + requestId + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();

                // Transport failures pass the raw RPC error fields to the callback, while the
                // report stores the code type plus one.
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    @Override
    public int registerByVerifyCode(String account, String passwordPlain,
                                    String verifyCode, String nickName, IAuthInfoCallBack callback) {
        // Same as the ext variant, with no extension map.
        return registerByVerifyCodeWithExt(account, passwordPlain, verifyCode, nickName, callback, null);
    }

    @Override
    public int registerByVerifyCodeWithExt(String account, String passwordPlain,
                                           String verifyCode, String nickName, IAuthInfoCallBack callback, @Nullable Map<String, String> map) {
        // Only the account is checked; RegisterByVerifyCodeRPC builds and sends the request, and
        // the value of execute() is returned as the request id.
        if (TextUtils.isEmpty(account)) {
            LoginLog.i("registerByVerifyCode account is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "account is empty");
            return EREQUEST;
        }

        RegisterByVerifyCodeRPC registerByVerifyCodeRPC = new RegisterByVerifyCodeRPC(account, passwordPlain, verifyCode, nickName, callback, map);
        return registerByVerifyCodeRPC.execute();
    }

    @Override
    public int getSms(String userPhoneNumber, String verifyType, String length, String token, IGetCodeCallback callback) {
        if (TextUtils.isEmpty(userPhoneNumber)) {
            LoginLog.i("getSms phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is null or empty");
            return EREQUEST;
        }

        final String reportLIvetype = "getSms";
        TraceReporter.report(reportLIvetype, userPhoneNumber);

        SendSmsReq req = new SendSmsReq();
        req.setPhoneNum(userPhoneNumber);
        // verifyType defaults to 0 when null or empty; any other text must be an integer, or
        // Integer.valueOf throws NumberFormatException out of this method before anything is sent.
        // For example, "2" gives 2.
        int verifyTypeCode = 0;
        if (verifyType != null && !verifyType.isEmpty()) {
            verifyTypeCode = Integer.valueOf(verifyType);
        }
        req.setSmsType(verifyTypeCode);
        req.setPrheader(AuthInfo.getHeader());
        // The code length defaults to 6 when null or empty; "4" gives 4, and non-numeric text
        // throws NumberFormatException the same way.
        int len = 6;
        if (length != null && 0 != length.length()) {
            len = Integer.valueOf(length);
        }
        req.setCodelen(len);
        LoginLog.printSep(TAG, reportLIvetype);
        // The request's toString, including the phone number, is logged at the start.
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + ": " + req.toString());

        final String currentRequestPhoneNum = userPhoneNumber;
        // The original text values, not the parsed ints, are kept for the next-verify dispatcher.
        final String currentVerifyType = verifyType;
        final String verifyLength = length;
        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
        if (region != null) {
            params.put(AuthInfo.getRegionSetKey(), region);
        }
        // Server method getLoginSms, with the phone number in the trailing slot.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "getLoginSms", req.toByteArray(), protoType.name(), params, null, null, userPhoneNumber);

        RpcClient rc = RpcClient.INSTANCE;
        Bundle options = rc.newOptions(true, sBRetryStrategy10s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = "SendSmsReq";

                    rep.mUserInfo = currentRequestPhoneNum;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    SendSmsRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, SendSmsRsp.class);
                    if (Errcode.SUCCESS == rsp.getErrcode()) {
                        // Unlike the login methods, success here also stores the response's
                        // session data.
                        sSessionData = rsp.getSessiondata();
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        LoginLog.success(TAG, reportLIvetype, reportLIvetype + " success,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onSuccess(requestId);
                    } else if (Errcode.NEXT_VER == rsp.getErrcode()) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // NEXT_VER and VCODE_ERR go to the same dispatcher method with the same
                        // arguments; only their reports differ.
                        LoginNextVerifyDispatcher.getSmsOnNextVerify(sInstance, appContext,
                                requestId, rsp, currentRequestPhoneNum, currentVerifyType, verifyLength, callback, isSdkAccomplish);
                    } else if (Errcode.VCODE_ERR == rsp.getErrcode()) {
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mErrType = 5;
                        rep.mSucceed = 2;
                        sSessionData = rsp.getSessiondata();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        LoginNextVerifyDispatcher.getSmsOnNextVerify(sInstance, appContext,
                                requestId, rsp, currentRequestPhoneNum, currentVerifyType, verifyLength, callback, isSdkAccomplish);
                    } else {
                        sSessionData = rsp.getSessiondata();
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,phoNo=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);

                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,phoNo=" + currentRequestPhoneNum
                            + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    // Parse or handling failure: CERROR with the exception text, and the raw
                    // response is dumped to the log.
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = "SendSmsReq";
                rep.mSucceed = 2;

                rep.mUserInfo = currentRequestPhoneNum;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,phoNo=" + currentRequestPhoneNum +
                        ",reqId=" + requestId + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);
                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    @Override
    public int getSmsWithBusiType(String userPhoneNumber, String verifyType, String length,
                                  int busiType, String authUrl, String scene, IGetCodeCallback callback) {
        if (TextUtils.isEmpty(userPhoneNumber)) {
            LoginLog.i("getSmsWithBusiType phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is empty");
            return EREQUEST;
        }
        final String reportLIvetype = "getSmsWithBusiType";
        TraceReporter.report(reportLIvetype, userPhoneNumber);

        GetSmsWithBusiTypeRPC getSmsWithBusiTypeRPC = new GetSmsWithBusiTypeRPC(appContext, userPhoneNumber, verifyType, length,
                busiType, authUrl, scene, isSdkAccomplish, callback);
        return getSmsWithBusiTypeRPC.run();
    }

    /**
     * Replaces the instance map with the given one and hands the same map to AuthInfo; the
     * deviceid and hdid entries that init added are kept only if the new map holds them.
     */
    public void setExtMap(Map<String, String> extmap) {
        map = extmap;
        AuthInfo.setExtMap(extmap);
    }

    /**
     * Instance method writing the static flag, so it changes the behaviour of every later call on
     * the instance.
     */
    public void isSdkAccomplish(boolean isSdkAccomplish) {
        AuthCore.isSdkAccomplish = isSdkAccomplish;
    }

    @Override
    @NonNull
    public String getDeviceId() {
        return AuthInfo.getDeviceId();
    }

    @Override
    @Deprecated
    public int modifyPwdByVerifyCode(String userName, String verifyCode,
                                     String password, String uepKey, String authUrl, IBaseCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            LoginLog.i("modifyPwdByVerifyCode account is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "account is empty");
            return EREQUEST;
        }
        ModifyPwdByVerifyCodeRPC modifyPwdByVerifyCodeRPC = new ModifyPwdByVerifyCodeRPC(userName, verifyCode, password, uepKey, authUrl, callback);
        return modifyPwdByVerifyCodeRPC.execute();
    }

    @Deprecated
    private int smsModifyPwd(String userName, String verifyCode,
                             String password, ISmsModifyPwdCallback callback) {
        if (TextUtils.isEmpty(userName)) {
            LoginLog.i("smsModifyPwd phone is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "phone is empty");
            return EREQUEST;
        }
        final String reportLIvetype = "smsModifyPwd";
        TraceReporter.report(reportLIvetype, userName);

        SmsModifyPwdReq req = new SmsModifyPwdReq();
        req.setUser(userName);
        req.setSmscode(verifyCode);
        req.setSha1Pwd(YYLoginliteUtils.getPasswdSha1(password));
        req.setPrheader(AuthInfo.getHeader());

        final String currentRequestPhoneNum = userName;

        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
            if (region != null) {
                params.put(AuthInfo.getRegionSetKey(), region);
            }

        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "modifyPwdBySms", req.toByteArray(), "", params, null, null, userName);

        RpcClient rc = RpcClient.INSTANCE;
        // Options carry the five-entry list of 10000 as the retry strategy.
        Bundle options = rc.newOptions(true, sBRetryStrategy10s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = reportLIvetype;
                    // The report gets the zero success values before the response is read, and
                    // onSuccess receives whatever error code and description the server returned,
                    // so the callback has to check them.
                    rep.mErrType = 0;
                    rep.mSucceed = 0;

                    rep.mUserInfo = currentRequestPhoneNum;
                    rep.mChannel = channelType.getName();
                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    SmsModifyPwdRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, SmsModifyPwdRsp.class);
                    rep.mErrCode = rsp.getErrcodeValue();
                    rep.mErrDesc = rsp.getDescription();
                    LoginLog.i("sms modify password call success,phoNo=" + currentRequestPhoneNum
                            + ",reqId=" + requestId + ",authSrvCode:" + rsp.getErrcode()
                            + ", authSrvDesc:" + rsp.getDescription());
                    callback.onSuccess(requestId, rsp.getErrcodeValue(), rsp.getDescription());

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);

                } catch (Exception e) {
                    LoginLog.i("sms modify password call fail,phoNo=" + currentRequestPhoneNum
                            + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    // Only the exception message reaches the callback here; no report is sent and
                    // the raw response is not logged.
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = reportLIvetype;
                rep.mSucceed = 2;
                rep.mUserInfo = currentRequestPhoneNum;
                rep.mChannel = channelType.getName();

                LoginLog.i("sms modify password for service fail,phoNo=" + currentRequestPhoneNum + ",reqId=" + requestId
                        + ",error:" + rpcError + ",svcEx:" + e.getMessage());

                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    @Override
    public int deleteAccount(String captcha, IBaseCallBack callback) {
        String userName = String.valueOf(AuthInfo.getUid());
        if (TextUtils.isEmpty(userName)) {
            LoginLog.i("deleteAccount uid is null or empty");
            callback.onFail(EREQUEST, 3, CERROR, "uid is null or empty");
            return EREQUEST;
        }
        final String reportLIvetype = "deleteAccount";
        TraceReporter.report(reportLIvetype, userName);

        DeleteAccountReq req = new DeleteAccountReq();
        // The request object carries only the sms code; the uid appears in the trailing slot, the
        // logs and the reports.
        req.setSmsCode(captcha);
        LoginLog.printSep(TAG, reportLIvetype);
        LoginLog.start(TAG, reportLIvetype, reportLIvetype + ": " + req.toString());

        final String currentRequestPhoneNum = userName;
        Map<String, String> params = new HashMap<String, String>();
        String region = AuthInfo.getRegionSet();
            if (region != null) {
                params.put(AuthInfo.getRegionSetKey(), region);
            }

        // Server method deleteAccount.
        RpcRequest rpcRequest = new RpcRequest("", "api/v1/auth", "deleteAccount", req.toByteArray(), protoType.name(), params, null, null, userName);

        RpcClient rc = RpcClient.INSTANCE;
        Bundle options = rc.newOptions(true, sBRetryStrategy10s);
        long bTime = SystemClock.elapsedRealtime();
        int requestId = rc.rpcCall(rpcRequest, options, new RpcCallback() {

            @Override
            public void onSuccess(ChannelType channelType, int requestId, String traceid, RpcResponse rpcResponse) {
                try {
                    final long RTT = SystemClock.elapsedRealtime() - bTime;
                    HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                    rep.mRtt = RTT;
                    rep.mEventType = "DeleteAccountReq";

                    rep.mUserInfo = currentRequestPhoneNum;
                    rep.mChannel = channelType.getName();

                    if (!TextUtils.isEmpty(rpcResponse.getTimingJson())) {
                        rep.bak1 = rpcResponse.getTimingJson();
                    }

                    DeleteAccountRsp rsp = ProtoRspParser.parseRsp(rpcResponse.bytes, DeleteAccountRsp.class);
                    if (rsp.getErrcode() == Errcode.SUCCESS) {
                        rep.mErrCode = 0;
                        rep.mErrType = 0;
                        rep.mSucceed = 0;
                        LoginLog.success(TAG, reportLIvetype, reportLIvetype + " success,uid=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        // Success does not clear local login state; logout(boolean) does that
                        // separately.
                        callback.onSuccess(requestId);
                    } else {
                        rep.mErrType = 5;
                        rep.mErrCode = rsp.getErrcodeValue();
                        rep.mSucceed = 2;
                        rep.mErrDesc = rsp.getDescription();
                        LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + currentRequestPhoneNum
                                + ",reqId=" + requestId + ",authSrvCode:"
                                + rsp.getErrcode() + ", authSrvDesc:" + rsp.getDescription());
                        LoginLog.printSep(TAG, reportLIvetype);
                        callback.onFail(requestId, 4, rsp.getErrcodeValue(), rsp.getDescription());
                    }

                    rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                    rep.mTraceId = traceid;
                    HiidoReport.getInstance().report2Hido(rep);
                    HiidoReport.getInstance().report2Metric(rep);
                } catch (Exception e) {
                    LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + currentRequestPhoneNum
                            + ",reqId=" + requestId + ",exceptionDesc:" + e.getMessage());
                    LoginLog.printSep(TAG, reportLIvetype);
                    callback.onFail(requestId, 3, CERROR, e.getMessage());
                    LoginLog.logInvalidProtocolData(rpcResponse);
                }
            }

            @Override
            public void onFail(ChannelType channelType, int requestId, String traceid, RpcError rpcError, Exception e) {
                final long RTT = SystemClock.elapsedRealtime() - bTime;
                HiidoReport.CReportResponse rep = new HiidoReport.CReportResponse();

                rep.mRtt = RTT;
                rep.mEventType = "DeleteAccountReq";
                rep.mSucceed = 2;
                rep.mUserInfo = currentRequestPhoneNum;
                rep.mChannel = channelType.getName();

                LoginLog.fail(TAG, reportLIvetype, reportLIvetype + " fail,uid=" + currentRequestPhoneNum + ",reqId=" + requestId
                        + ",error:" + rpcError + ",svcEx:" + e.getMessage());
                if (IpUtils.getIPAddress(appContext).isIPv6) {
                    LoginLog.fail(TAG, reportLIvetype, "TYPE_MOBILE,ipv6");
                }
                LoginLog.printSep(TAG, reportLIvetype);

                rep.mErrType = rpcError.getCodeType() + 1;
                rep.mErrCode = rpcError.getReportResCode();
                rep.mErrDesc = rpcError.getResDesc();
                callback.onFail(requestId, rpcError.getCodeType(), rpcError.getResCode(), rpcError.getResDesc());

                rep.mNetOptimize = RpcClient.INSTANCE.getNetOptimizeSwitch();
                rep.mTraceId = traceid;
                HiidoReport.getInstance().report2Hido(rep);
                HiidoReport.getInstance().report2Metric(rep);
            }
        });

        return requestId;
    }

    //三方快速登陆
    @Override
    public int quickBindLogin(String channel, String token, String openid, String uid, String optToken,
                              String authUrl, String lang, Map<String, String> extMap, IThirdLoginCallback callback) {
        // Delegates everything to the QuickBindLogin singleton with the application context, with
        // no input checks here.
        return QuickBindLogin.INSTANCE.doRequest(appContext, channel, token, openid, uid, optToken,
                authUrl, lang, extMap, callback);
    }

    //手机快速绑定
    @Override
    public int quickBindMobile(String phoNo, long uid, String smsCode, String optToken, String channel, String lang, String authUrl,
                               String sign, Map<String, String> extmap, final IBaseCallBack callback) {
        // Builds a new QuickBindMobile for each call and returns what its execute() returns, with
        // no input checks here.
        return new QuickBindMobile(phoNo, uid, smsCode, optToken, channel, lang, authUrl, sign, extmap, callback).execute();
    }

    @Override
    public void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi loginliteMetricsStatisApi) {
        // Installs the metrics listener on the report singleton that every method in this class
        // sends its reports to.
        HiidoReport.getInstance().setHiidoMetricsStatisApi(loginliteMetricsStatisApi);
    }

    /**
     * Wraps an optional ILog; with none given, messages go to android.util.Log at info level.
     */
    public static class LogWrapper {
        private final ILog sLog;

        LogWrapper(@Nullable ILog log) {
            this.sLog = log;

        }

        /**
         * Synchronized per wrapper, so messages from different threads reach the target logger one
         * at a time.
         */
        public synchronized void i(String tag, String msg) {
            if (this.sLog != null) {
                this.sLog.i(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Gives code outside this class the session data that the last response stored.
     */
    static public String getSessionData() {
        return sSessionData;
    }

    /**
     * Lets code outside this class replace the session data that the next password login will
     * send.
     */
    static public void setSessionData(String sSessionData) {
        AuthCore.sSessionData = sSessionData;
    }

    /**
     * Native OTP routine taking a uid, a time and byte arrays; calling it before its native
     * library is loaded throws UnsatisfiedLinkError.
     */
    protected static native byte[] getOtp(long uid, long time, byte[] appId, byte[] deviceId, byte[] credit, byte[] busiToken, byte[] extra);
}
