// Stand-in for the sign-in service behind the host RPC channel (com.irpcservice), which no
// registry serves. It answers the login SDK's calls as the service would: it sends (and keeps) an
// SMS code per phone, logs in by phone and code, by password, by a third-party or one-key token,
// refreshes a credit, logs out and deletes the account. Nothing leaves the process; the SMS that
// would reach the phone is written to the log and can be read with sentCode(). The same service
// answers the login SDK's HTTP channel (POST /api/v1/auth/FUNC) in the stand-in server, through call().
package com.irpcservice;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SignInRpcService implements IRPCService {
    private static final String TAG = "SignInRpcService";

    // result codes of the service (the login SDK's Errcode)
    static final int SUCCESS = 0, PWD_ERR = 2, USER_NOT = 3, PARAM_ERR = 7, REGUSER_EXIST = 8,
            SMSCODE_ERR = 11, CREDIT_ERR = 20;

    private static final class User {
        long uid;
        String phone;
        String pwdSha1;
        String credit;
    }

    private final AtomicLong requestIds = new AtomicLong();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<Long, User> usersByUid = new HashMap<>();
    private long nextUid = 100001;
    // the user this channel is signed in as
    private User session;

    /** The last SMS code sent to a phone and not used yet, or null. */
    public synchronized String sentCode(String phone) {
        return codes.get(national(phone));
    }

    /** True when the service has an account of the uid. */
    public synchronized boolean hasUser(long uid) {
        return usersByUid.containsKey(uid);
    }

    /** A number without its China prefix (+86 or 0086): the app sends the code to one form and signs in with the other. */
    private static String national(String phone) {
        return phone.replaceFirst("^(\\+86|0086)", "");
    }

    @Override
    public long rpc(final RpcParam param, final IRPCSuccess success, final IRPCFailed failed) {
        final long id = requestIds.incrementAndGet();
        final RpcRequest request = new RpcRequest(param);
        final String traceId = param.traceId != null ? param.traceId : UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = answer(param.funcName, param.data == null ? new JSONObject()
                            : new JSONObject(new String(param.data, StandardCharsets.UTF_8)));
                } catch (JSONException e) {
                    answer = null;
                }
                if (answer == null) {
                    failed.onCallback(id, request, new RpcError(400, "请求无效：" + param.funcName),
                            new RpcResponse(traceId, new byte[0]));
                } else {
                    success.onCallback(id, request,
                            new RpcResponse(traceId, answer.toString().getBytes(StandardCharsets.UTF_8)));
                }
            }
        });
        return id;
    }

    /**
     * The answer to one call that came over HTTP, null for a function the service does not have:
     * the caller is the user whose credit the request carries (Authorization: Bearer CREDIT), if any.
     */
    public synchronized byte[] call(String func, byte[] data, String credit) throws JSONException {
        session = null;
        for (User user : usersByUid.values()) {
            if (user.credit != null && user.credit.equals(credit)) {
                session = user;
            }
        }
        JSONObject answer = answer(func, new JSONObject(data.length == 0 ? "{}" : new String(data, StandardCharsets.UTF_8)));
        return answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public long getAlignmentServerTS() {
        return System.currentTimeMillis();
    }

    @Override
    public long getServerTimeStampDiff() {
        return 0;
    }

    /** The answer to one call, null for a function the service does not have. */
    private synchronized JSONObject answer(String func, JSONObject req) throws JSONException {
        switch (String.valueOf(func)) {
            case "getLoginSms":
            case "getSms":
                return sendSms(req.optString("phoneNum"), req.optInt("codelen", 6));
            case "smsLogin": {
                String phone = req.optString("phoneNum");
                if (!useCode(phone, req.optString("smscode"))) {
                    return result(SMSCODE_ERR, "验证码错误", null);
                }
                User user = usersByKey.get(phone);
                return signIn(user != null ? user : newUser(phone, phone), user == null, null);
            }
            case "LoginByPwd": {
                String name = req.optString("user");
                User user = usersByKey.get(name);
                if (user == null) {
                    user = usersByUid.get(parseUid(name));
                }
                if (user == null) {
                    return result(USER_NOT, "用户不存在", null);
                }
                String password = req.optString("password");
                if (user.pwdSha1 == null || !(user.pwdSha1.equals(password) || user.pwdSha1.equals(sha1(password)))) {
                    return result(PWD_ERR, "密码错误", null);
                }
                return signIn(user, false, null);
            }
            case "RegisterByCode":
            case "ModifyPwdByCode": {
                String phone = req.optString("user");
                User user = usersByKey.get(phone);
                if ("RegisterByCode".equals(func) && user != null) {
                    return result(REGUSER_EXIST, "用户已存在", null);
                }
                if ("ModifyPwdByCode".equals(func) && user == null) {
                    return result(USER_NOT, "用户不存在", null);
                }
                if (!useCode(phone, req.optString("code"))) {
                    return result(SMSCODE_ERR, "验证码错误", null);
                }
                if (user == null) {
                    user = newUser(phone, phone);
                }
                user.pwdSha1 = req.optString("sha1Pwd");
                return "RegisterByCode".equals(func) ? signIn(user, true, null) : result(SUCCESS, "ok", null);
            }
            case "thirdLogin": {
                String channel = req.optString("channel");
                String token = req.optString("token");
                if (channel.isEmpty() || token.isEmpty()) {
                    return result(PARAM_ERR, "缺少登录渠道或令牌", null);
                }
                String openid = req.optString("openid");
                String key = channel + ":" + (openid.isEmpty() ? token : openid);
                User user = usersByKey.get(key);
                return signIn(user != null ? user : newUser(key, null), user == null, channel);
            }
            case "autoLogin": {
                User user = usersByUid.get(parseUid(req.optString("user")));
                if (user == null || user.credit == null || !user.credit.equals(req.optString("credit"))) {
                    return result(CREDIT_ERR, "登录凭证无效", null);
                }
                return signIn(user, false, null);
            }
            case "logout": {
                User user = usersByUid.get(parseUid(req.optString("user")));
                if (user == null) {
                    return result(USER_NOT, "用户不存在", null);
                }
                user.credit = null;
                if (session == user) {
                    session = null;
                }
                return result(SUCCESS, "ok", null);
            }
            case "deleteAccount": {
                if (session == null) {
                    return result(CREDIT_ERR, "未登录", null);
                }
                if (session.phone != null && !useCode(session.phone, req.optString("smsCode"))) {
                    return result(SMSCODE_ERR, "验证码错误", null);
                }
                usersByUid.remove(session.uid);
                usersByKey.values().remove(session);
                session = null;
                return result(SUCCESS, "ok", null);
            }
            default:
                return null;
        }
    }

    private JSONObject sendSms(String phone, int length) throws JSONException {
        if (!phone.matches("\\+?[0-9]{5,20}")) {
            return result(PARAM_ERR, "手机号无效", null);
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < Math.max(4, Math.min(length, 8)); i++) {
            code.append(random.nextInt(10));
        }
        codes.put(national(phone), code.toString());
        Log.i(TAG, "SMS to " + phone + ": your code is " + code);
        return result(SUCCESS, "ok", null);
    }

    /** True when the code is the one sent to the phone; a code serves once. */
    private boolean useCode(String phone, String code) {
        String sent = codes.get(national(phone));
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(national(phone));
        return true;
    }

    private User newUser(String key, String phone) {
        User user = new User();
        user.uid = nextUid++;
        user.phone = phone;
        usersByKey.put(key, user);
        usersByUid.put(user.uid, user);
        return user;
    }

    /** A new credit for the user, who becomes this channel's session. */
    private JSONObject signIn(User user, boolean newUser, String channel) throws JSONException {
        user.credit = UUID.randomUUID().toString().replace("-", "");
        session = user;
        JSONObject info = new JSONObject()
                .put("uid", user.uid)
                .put("phone", user.phone == null ? "" : user.phone)
                .put("nickname", "user" + user.uid)
                .put("isNewUser", newUser);
        JSONObject data = new JSONObject()
                .put("token", user.credit)
                .put("credit", user.credit)
                .put("user", info);
        if (channel != null) {
            data.put("channel", channel).put("thirdUser", new JSONObject().put("channel", channel).toString());
        }
        return result(SUCCESS, "ok", data);
    }

    private static JSONObject result(int code, String desc, JSONObject data) throws JSONException {
        JSONObject rsp = new JSONObject()
                .put("code", code)
                .put("msg", desc)
                .put("description", desc)
                .put("serverTime", System.currentTimeMillis() / 1000);
        if (data != null) {
            rsp.put("data", data);
        }
        return rsp;
    }

    private static long parseUid(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
