/*
 * Opens a web dialog that asks the user to bind a phone after a password or third-party login is
 * held back, then finishes that login from the dialog's result. Each method first registers a
 * one-shot bind-phone listener on the Event singleton, then starts DialogActivity with a URL taken
 * from the login response plus a lang parameter. When the listener hears code 10, it exchanges the
 * returned uid and credit through IAuthCore.creditLogin and reports the outcome to the caller's
 * callback. Any other code fails at once.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvera.platform.loginlite.ResCodeDef.AuthErrorCode;
import com.ixvera.platform.loginlite.proto.PwdLoginRsp;
import com.ixvera.platform.loginlite.proto.ThirdloginRsp;
import com.ixvera.platform.loginlite.utils.CodeUtils;

import org.json.JSONObject;

class BindActivityLauncher {

    /**
     * Equals AuthErrorCode.VERIFY_MOBILE and ThirdLoginError.VerifyMobile; it is both the rescode
     * that starts the third-party bind flow and the error code reported when that flow fails.
     */
    private static final int ERROR_BIND_PHONE = -16;

    public static void toPasswordLoginBindActivity(final IAuthCore authCore, Context context, final int requestId,
                                            String lang, final PwdLoginRsp res, final IPasswordLoginCallback callback) {

        // The listener is registered before the dialog starts, so a response from the dialog is
        // not missed.
        Event.getInstance().registerBindPhoneListener(new Event.IBindPhoneListener() {
            @Override
            public void onResponse(Event.Inform<Event.BindPhoneBean> bean) {
                LoginLog.i("passwordLogin bind phone Code: " + bean.code);
                // Only code 10 continues to credit login; for example, code 0 goes straight to the
                // else branch and fails with the original response's error code and description.
                if (bean.code == 10) {
                    String uid = bean.data.uid;
                    String credit = bean.data.credit;
                    long yyid = CodeUtils.parseLongCode(uid, -1);
                    authCore.creditLogin(yyid, credit, new ICreditLoginCallback() {
                        @Override
                        public void onSuccess(int reqId, YYInfo info) {
                            callback.onSuccess(requestId, info);
                        }

                        @Override
                        public void onNext(int reqId, NextVerify v) {
                            // A further verification step is not pursued; it is reported like
                            // onFail, with the password response's error code and description
                            // rather than the credit login's.
                            callback.onFail(reqId, AuthErrorCode.USER_LOCK, res.getErrcodeValue(), res.getDescription());
                        }

                        @Override
                        public void onFail(int reqId, int errType, int errCode, String desc) {
                            callback.onFail(reqId, AuthErrorCode.USER_LOCK, res.getErrcodeValue(), res.getDescription());
                        }
                    });
                } else {
                    callback.onFail(requestId, AuthErrorCode.USER_LOCK, res.getErrcodeValue(), res.getDescription());
                }
                // Unregistering inside onResponse makes the listener handle one response only.
                Event.getInstance().unRegisterBindPhoneListener(this);
            }

        });

        // lang is appended with '&', so the dynVer URL is taken to already carry a query string:
        // "…/bind?t=1" with lang "en" gives "…/bind?t=1&lang=en".
        String url = res.getDynVer() + "&lang=" + lang ;
        LoginLog.i("url:" +url);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("url", url);
        // A non-Activity Context can only start an activity with FLAG_ACTIVITY_NEW_TASK, so any
        // Context may be passed in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void toThirdLoginBindActivity(final IAuthCore authCore, Context context, final int requestId,
                                                 String lang, final String channel, final ThirdloginRsp res, final IThirdLoginCallback callback) {
        String code = res.getRescode();
        // CLIENT_RETRY (99) is the second argument to parseCode; the bind flow starts only when
        // the rescode is non-empty and parses to -16.
        int code_int = CodeUtils.parseCode(code, AuthErrorCode.CLIENT_RETRY);
        if(!TextUtils.isEmpty(code) && code_int == ERROR_BIND_PHONE) {
            Event.getInstance().registerBindPhoneListener(new Event.IBindPhoneListener() {
                @Override
                public void onResponse(Event.Inform<Event.BindPhoneBean> bean) {
                    LoginLog.i("thirdLogin bind phone Code: " + bean.code);
                    if (bean.code == 10) {
                        String uid = bean.data.uid;
                        String credit = bean.data.credit;
                        final long yyid = CodeUtils.parseLongCode(uid, -1);
                        authCore.creditLogin(yyid, credit, new ICreditLoginCallback() {
                            @Override
                            public void onSuccess(int reqId, YYInfo i) {
                                // ThirdInfo is built from the bind result, not from the YYInfo
                                // that creditLogin returned; json
                                // {"user_status":"0","thirdData":{"a":1}} yields mIsNewUser true
                                // and mThirdInfo {"a":1}.
                                String data = bean.data.json;
                                ThirdInfo info = new ThirdInfo();
                                info.mChannel = channel;
                                info.mCredit = credit;
                                info.mUid = yyid;
                                try {
                                    JSONObject jObj = new JSONObject(data);
                                    info.mIsNewUser = jObj.getString("user_status").equals("0");
                                    info.mThirdInfo = jObj.getJSONObject("thirdData").toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LoginLog.i("exception: " + e.getMessage());
                                } finally {
                                    // The finally block delivers info even after a parse failure,
                                    // leaving whichever of mIsNewUser and mThirdInfo was not
                                    // reached at false or null.
                                    callback.onSuccess(requestId, info);
                                }
                            }

                            @Override
                            public void onNext(int reqId, NextVerify v) {
                                callback.onFail(reqId, AuthErrorCode.USER_LOCK, ERROR_BIND_PHONE, res.getMessage(), res.getStoken());
                            }

                            @Override
                            public void onFail(int reqId, int errType, int errCode, String desc) {
                                callback.onFail(reqId, AuthErrorCode.USER_LOCK, ERROR_BIND_PHONE, res.getMessage(), res.getStoken());
                            }
                        });
                    } else {
                        callback.onFail(requestId, AuthErrorCode.USER_LOCK, ERROR_BIND_PHONE, res.getMessage(), res.getStoken());
                    }
                    Event.getInstance().unRegisterBindPhoneListener(this);
                }

            });

            // Here the dialog URL is the response message itself, with lang appended as in the
            // password flow.
            String url = res.getMessage() + "&lang=" + lang ;
            LoginLog.i("url:" +url);
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Any other rescode is reported directly with its parsed value, and no dialog is
            // opened.
            callback.onFail(requestId, AuthErrorCode.USER_LOCK, code_int, res.getMessage(), res.getStoken());
        }
    }
}
