package com.ixvera.platform.loginlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.irpcservice.RpcParam;
import com.irpcservice.RpcResponse;
import com.irpcservice.SignInRpcService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The login SDK through AuthCore on the RPC service channel, answered by the sign-in service
 * stand-in. AuthCore is a process singleton, so every test shares one init.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCoreTest {
    private static final String PHONE = "13800138000";
    private static SignInRpcService service;
    private static IAuthCore core;

    /** What a callback reported: "ok" with the user, or "fail" with its error type and code. */
    static final class Outcome implements ISmsLoginCallback<YYInfo>, IGetCodeCallback, IBaseCallBack, ICreditLoginCallback {
        String result;
        int errType;
        int errCode;
        YYInfo info;

        @Override public void onSuccess(int reqId, YYInfo info) { result = "ok"; this.info = info; }
        @Override public void onSuccess(int reqId) { result = "ok"; }
        @Override public void onNext(int reqId, int codeType, String desc, NextVerify verify) { result = "next"; }
        @Override public void onNext(int reqId, NextVerify verify) { result = "next"; }
        @Override public void onFail(int reqId, int errType, int errCode, String desc) {
            result = "fail";
            this.errType = errType;
            this.errCode = errCode;
        }
    }

    /** AuthCore, AuthInfo and the channels keep their first init: forgets it, so that the next init takes. */
    public static void reset() throws Exception {
        for (String[] field : new String[][]{{"com.ixvera.platform.loginlite.AuthCore", "sInstance"},
                {"com.ixvera.platform.loginlite.AuthInfo", "sInstance"},
                {"com.ixvera.platform.base.ChannelManager", "channels"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            if (f.get(null) instanceof List) ((List<?>) f.get(null)).clear(); else f.set(null, null);
        }
    }

    /**
     * AuthCore, AuthInfo and the channels keep their first init, which may be the app's (initApp of an earlier test)
     * on its HTTP channel: starts them again on the channel of the given sign-in service.
     */
    public static IAuthCore initOn(SignInRpcService service) throws Exception {
        reset();
        AuthConfig config = new AuthConfig.AuthConfigBuilder()
                .setRequestType(LoginRequestType.SERVICE)
                .setRpcService(service)
                .build();
        return AuthCore.init(RuntimeEnvironment.getApplication(), "test-app", "zh-cn", "test", "hdid", config, null);
    }

    @Before
    public void setUp() throws Exception {
        if (core == null) {
            service = new SignInRpcService();
            core = initOn(service);
        }
        core.logout(false);
    }

    private static Outcome answered(Outcome outcome) {
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    private static YYInfo login() {
        assertEquals("ok", answered(sendCode()).result);
        Outcome login = new Outcome();
        core.smsLogin(PHONE, service.sentCode(PHONE), "", login);
        return answered(login).info;
    }

    private static Outcome sendCode() {
        Outcome outcome = new Outcome();
        core.getSms(PHONE, "0", "6", "", outcome);
        return outcome;
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedBeforeAnyRequest() {
        Outcome noPhone = new Outcome();
        assertEquals(-1, core.smsLogin("", "123456", "", noPhone));
        Outcome noCode = new Outcome();
        assertEquals(-1, core.smsLogin(PHONE, "", "", noCode));
        Outcome noSmsPhone = new Outcome();
        assertEquals(-1, core.getSms(null, "0", "6", "", noSmsPhone));
        for (Outcome o : new Outcome[]{noPhone, noCode, noSmsPhone}) {
            assertEquals("fail", o.result);
            assertEquals(3, o.errType);
            assertEquals(-10, o.errCode);
        }
    }

    @Test
    public void autoLoginReadsTheSavedCreditBackUntilLogout() {
        YYInfo info = login();
        // the SDK keeps the context of its init
        assertEquals(info.mCredit, AuthInfo.getAppContext().getSharedPreferences("test-apploginlite", Context.MODE_PRIVATE)
                .getString(info.mUid + "_CREDIT", null));

        Outcome refresh = new Outcome();
        core.creditLogin(info.mUid, refresh);
        assertEquals("ok", answered(refresh).result);
        assertEquals(info.mUid, refresh.info.mUid);
        assertNotEquals(info.mCredit, AuthInfo.getCurrentAuthCredit());

        core.logout(false);
        Outcome afterLogout = new Outcome();
        core.creditLogin(info.mUid, afterLogout);
        assertEquals("fail", answered(afterLogout).result);
        assertEquals(-11, afterLogout.errCode);
    }

    @Test
    public void startUpTakesTheUserWhoLoggedInLastOfSeveralSaved() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("test-apploginlite", Context.MODE_PRIVATE);
        preferences.edit().putStringSet("UIDS", new HashSet<>(Arrays.asList("1", "2")))
                .putString("1_CREDIT", "later").putLong("1_TS", 2000L)
                .putString("2_CREDIT", "earlier").putLong("2_TS", 1000L).commit();
        try {
            initOn(service);
            assertEquals(1L, AuthInfo.getUid());
            assertEquals("later", AuthInfo.getCurrentAuthCredit());
        } finally {
            preferences.edit().clear().commit();
            core = initOn(service);
        }
    }

    @Test
    public void aFailedVerifyOnTheCodeRequestOpensTheVerifyDialogAgain() throws Exception {
        SignInRpcService verifyFailed = new SignInRpcService() {
            @Override
            public long rpc(RpcParam param, final IRPCSuccess success, IRPCFailed failed) {
                return super.rpc(param, (id, request, response) -> success.onCallback(id, request, new RpcResponse(response.getTraceId(),
                        "{\"code\":13,\"description\":\"verify again\",\"dynVer\":\"v2\"}".getBytes())), failed);
            }
        };
        try {
            Outcome outcome = new Outcome();
            initOn(verifyFailed).getSmsWithBusiType(PHONE, "0", "6", 1, "", "", outcome);
            assertNull(answered(outcome).result);
            Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
            assertEquals("v2", dialog.getStringExtra("function"));
        } finally {
            core = initOn(service);
        }
    }
}
