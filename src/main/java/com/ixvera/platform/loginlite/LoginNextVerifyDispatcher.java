/*
 * Routes a server "next verification" response for SMS sending, SMS login and password login to
 * one of three outcomes. The app's callback can take over the step. The built-in verification
 * dialog can run and the original request is retried with the dynamic code it yields. Or the
 * NextVerify context goes back through onNext. Each public entry point wraps the response's dynVer
 * in a new NextVerify. It then checks whether the callback is the package's concrete callback
 * class, which is asked first, or a plain interface implementation, which the
 * useCustomizedBusinessAlert flag decides for.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;

import com.ixvera.platform.loginlite.callback.GetCodeCallback;
import com.ixvera.platform.loginlite.callback.PasswordLoginCallback;
import com.ixvera.platform.loginlite.callback.SmsLoginCallback;
import com.ixvera.platform.loginlite.nextverify.NextVerifyHelper;
import com.ixvera.platform.loginlite.proto.PwdLoginRsp;
import com.ixvera.platform.loginlite.proto.SendSmsRsp;
import com.ixvera.platform.loginlite.proto.SmsLoginRsp;
import com.ixvera.platform.loginlite.utils.LocaleUtils;

class LoginNextVerifyDispatcher {

    /**
     * Handles a next-verification reply to an SMS-code request. If the verification succeeds, the
     * same SMS request is repeated with the extra dynamic code. The SMS parameters are passed in
     * only so that this retry can reuse them.
     */
    public static void getSmsOnNextVerify(final IAuthCore authCore, final Context context, final int requestId,
                                          final SendSmsRsp res, final String userPhoneNumber, final String smsType,
                                          final String smsLength, final IGetCodeCallback callback, boolean useCustomizedBusinessAlert) {

        // The same NextVerify instance goes to onNextVerify, onNext and the dialog. The dialog
        // later needs its mDynVer to be non-empty, or it fails at once.
        NextVerify nextVerifyContext = new NextVerify();
        nextVerifyContext.mDynVer = res.getDynVer();

        if (callback instanceof GetCodeCallback) {
            GetCodeCallback getCodeCallback = (GetCodeCallback) callback;
            // A true return means the callback has taken over the verification, so nothing else
            // runs. False falls through to the built-in dialog and the automatic retry.
            boolean customized = getCodeCallback.onNextVerify(requestId, res.getErrcodeValue(), res.getDescription(), nextVerifyContext);
            if (customized) {
                return;
            } else {
                getSms(authCore, context, requestId, nextVerifyContext, res,
                        userPhoneNumber, smsType, smsLength, callback);
            }
        } else {
            // Callbacks without onNextVerify cannot be asked. This flag alone chooses between
            // them: true runs the built-in dialog and retry, false hands the step back.
            if (useCustomizedBusinessAlert) {
                getSms(authCore, context, requestId, nextVerifyContext, res,
                        userPhoneNumber, smsType, smsLength, callback);
            } else {
                // The caller gets the original error code and description together with the
                // NextVerify context, and must complete the verification itself.
                callback.onNext(requestId, res.getErrcodeValue(), res.getDescription(), nextVerifyContext);
            }
        }
    }

    /**
     * Variant for SMS requests with a business type. After a successful verification it does not
     * retry here. The result goes to the caller's listener, which must re-issue the request with
     * the dynamic code.
     */
    public static void getSmsWithBusTypeOnNextVerify(final Context context, final int requestId,
                                                     SendSmsRsp res, final String mode,
                                                     IGetCodeCallback callback, boolean useCustomizedBusinessAlert, final NextVerifyHelper.OnJsVerifyListener listener){

        NextVerify nextVerifyContext = new NextVerify();
        nextVerifyContext.mDynVer = res.getDynVer();

        // In "url" mode onNext is called straight away, even for a GetCodeCallback, so
        // onNextVerify is never consulted and no dialog starts.
        if ("url".equals(mode)){
            callback.onNext(requestId, res.getErrcodeValue(), res.getDescription(), nextVerifyContext);
            return;
        }

        if (callback instanceof GetCodeCallback) {
            GetCodeCallback getCodeCallback = (GetCodeCallback) callback;
            boolean customized = getCodeCallback.onNextVerify(requestId, res.getErrcodeValue(), res.getDescription(), nextVerifyContext);
            if (customized) {
                return;
            } else {
                // The dialog result reaches the caller's listener, not an internal retry as in
                // getSms.
                NextVerifyHelper.startJsVerify(context, nextVerifyContext, requestId, listener);
            }
        } else {
            if (useCustomizedBusinessAlert) {
                NextVerifyHelper.startJsVerify(context, nextVerifyContext, requestId, listener);
            } else {
                callback.onNext(requestId, res.getErrcodeValue(), res.getDescription(), nextVerifyContext);
            }
        }
    }


    /**
     * Handles a next-verification reply to an SMS login. It uses the same decision as
     * getSmsOnNextVerify, and a successful verification re-sends the login with the same phone
     * number and SMS code.
     */
    public static void smsLoginOnNextVerify(final IAuthCore authCore, final Context context, final int requestId,
                                            final SmsLoginRsp smsLoginRsp, final String phoneNumber, final String smsCode,
                                            final ISmsLoginCallback smsLoginCallback, boolean useCustomizedBusinessAlert) {
        NextVerify nextVerifyContext = new NextVerify();
        nextVerifyContext.mDynVer = smsLoginRsp.getDynVer();

        if (smsLoginCallback instanceof SmsLoginCallback) {
            SmsLoginCallback aliUserLoginCallback = (SmsLoginCallback) smsLoginCallback;
            boolean customized = aliUserLoginCallback.onNextVerify(requestId,
                    smsLoginRsp.getErrcodeValue(), smsLoginRsp.getDescription(),
                    nextVerifyContext);
            if (customized) {
                return;
            } else {
                smsLogin(authCore, context, requestId,
                        smsLoginRsp, nextVerifyContext, phoneNumber, smsCode, smsLoginCallback);
            }
        } else {
            if (useCustomizedBusinessAlert) {
                smsLogin(authCore, context, requestId,
                        smsLoginRsp, nextVerifyContext, phoneNumber, smsCode, smsLoginCallback);
            } else {
                smsLoginCallback.onNext(requestId, smsLoginRsp.getErrcodeValue(), smsLoginRsp.getDescription(),
                        nextVerifyContext);
            }

        }
    }

    /**
     * Only static entry points are used, so instances are never created.
     */
    private LoginNextVerifyDispatcher() {
    }

    /**
     * Starts the built-in verification dialog for an SMS-code request. The outcome comes back
     * asynchronously through the anonymous listener, not through this method's return.
     */
    private static void getSms(final IAuthCore authCore, final Context context,
                               final int requestId, final NextVerify nextVerifyContext, final SendSmsRsp res,
                               final String userPhoneNumber, final String smsType, final String smsLength,
                               final IGetCodeCallback callback) {
        NextVerifyHelper.startJsVerify(context, nextVerifyContext, requestId,
                new NextVerifyHelper.OnJsVerifyListener() {
                    @Override
                    public void onSuccess(int requestId, String dynCode) {
                        // Repeats the SMS request with the dynamic code from the dialog. The
                        // original callback receives that request's result.
                        authCore.getSms(userPhoneNumber, smsType, smsLength, dynCode, callback);
                    }

                    @Override
                    public void onFail(int requestId, int errorCode) {
                        // Reports the dialog's own error code together with the server's first
                        // error code and description, so the caller sees why verification was
                        // needed and why it failed.
                        callback.onFail(requestId, errorCode, res.getErrcodeValue(), res.getDescription());
                    }
                });
    }

    /**
     * Handles a next-verification reply to a password login. On top of the shared callback/flag
     * decision, mode chooses between a bind screen and the in-app verification dialog. In "url"
     * mode account and password are not used.
     */
    public static void passwordLoginOnNextVerify(final IAuthCore authCore, final Context context,
                                                 final int requestId, final PwdLoginRsp pwdLoginRsp,
                                                 final String account, final String password,
                                                 final boolean sendVerifyCode, final boolean isPasswordEncrypt,
                                                 final IPasswordLoginCallback passwordLoginCallback,
                                                 boolean useCustomizedBusinessAlert, String mode) {

        NextVerify nextVerifyContext = new NextVerify();
        nextVerifyContext.mDynVer = pwdLoginRsp.getDynVer();

        if (passwordLoginCallback instanceof PasswordLoginCallback) {
            boolean customized = ((PasswordLoginCallback) passwordLoginCallback).onNextVerify(requestId,
                    pwdLoginRsp.getErrcodeValue(), pwdLoginRsp.getDescription(), nextVerifyContext);
            if (customized) {
                return;
            } else {
                // In "url" mode a bind activity opens with the system language and the whole login
                // response, instead of the verification dialog.
                if ("url".equals(mode)){
                    String language = LocaleUtils.getSystemLanguage();
                    BindActivityLauncher.toPasswordLoginBindActivity(authCore, context, requestId, language, pwdLoginRsp, passwordLoginCallback);
                }else {
                    // sendVerifyCode arrives in passwordLogin as its isBindMobile parameter and is
                    // forwarded in that position to the retried login.
                    passwordLogin(authCore, context, requestId, pwdLoginRsp, nextVerifyContext, account, password,
                            sendVerifyCode, isPasswordEncrypt, passwordLoginCallback);
                }
            }
        } else {
            if (useCustomizedBusinessAlert) {
                if ("url".equals(mode)){
                    String language = LocaleUtils.getSystemLanguage();
                    BindActivityLauncher.toPasswordLoginBindActivity(authCore, context, requestId, language, pwdLoginRsp, passwordLoginCallback);
                }else {
                    passwordLogin(authCore, context, requestId, pwdLoginRsp, nextVerifyContext, account, password,
                            sendVerifyCode, isPasswordEncrypt, passwordLoginCallback);
                }
            } else {
                passwordLoginCallback.onNext(requestId, pwdLoginRsp.getErrcodeValue(), pwdLoginRsp.getDescription(),
                        nextVerifyContext);
            }

        }

    }


    /**
     * Runs the verification dialog for a password login. It retries through passwordLoginWithExt
     * with the new dynamic code, or reports failure with the server's original error.
     */
    private static void passwordLogin(final IAuthCore authCore, final Context context, final int requestId,
                                      final PwdLoginRsp resp, final NextVerify nextVerifyContext,
                                      final String account, final String password,
                                      final boolean isBindMobile, final boolean isPasswordEncrypt,
                                      final IPasswordLoginCallback callback) {
        NextVerifyHelper.startJsVerify(context, nextVerifyContext, requestId,
                new NextVerifyHelper.OnJsVerifyListener() {
                    @Override
                    public void onSuccess(int requestId, String dynCode) {
                        // The retry reuses the original account, password and flags, and passes
                        // null as the final argument.
                        authCore.passwordLoginWithExt(account, password, dynCode, isBindMobile,
                                isPasswordEncrypt, callback, null);
                    }

                    @Override
                    public void onFail(int requestId, int errorCode) {
                        callback.onFail(requestId, errorCode, resp.getErrcodeValue(), resp.getDescription());
                    }
                }
        );
    }


    /**
     * Runs the verification dialog for an SMS login. It retries with the same phone number and SMS
     * code plus the dynamic code, or reports failure with the server's original error.
     */
    private static void smsLogin(final IAuthCore authCore, final Context context, final int requestId,
                                 final SmsLoginRsp resp, final NextVerify nextVerifyContext,
                                 final String phoneNumber, final String smsCode,
                                 final ISmsLoginCallback callback) {
        NextVerifyHelper.startJsVerify(context, nextVerifyContext, requestId,
                new NextVerifyHelper.OnJsVerifyListener() {
                    @Override
                    public void onSuccess(int requestId, String dynCode) {
                        authCore.smsLogin(phoneNumber, smsCode, dynCode, callback);
                    }

                    @Override
                    public void onFail(int requestId, int errorCode) {
                        callback.onFail(requestId, errorCode, resp.getErrcodeValue(), resp.getDescription());
                    }
                }
        );
    }




}
