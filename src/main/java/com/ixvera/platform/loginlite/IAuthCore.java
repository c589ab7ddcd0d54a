/*
 * Declares the authentication operations: third-party, credit, password and SMS login,
 * registration, SMS code requests, phone binding, password change, OTP tokens, logout and account
 * deletion. Every method that returns an int takes a callback, and each of that callback's methods
 * receives an int reqId first.
 */
package com.ixvera.platform.loginlite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IAuthCore {
    /**
     * Overloads without and with a uid; both return raw bytes rather than a String.
     */
    public byte[] getBusinessOtpToken();

    public byte[] getBusinessOtpToken(long uid);

    public int thirdLogin(String wx_openid, String accesstoken, int expires_in, String nick_name, String nick_url, String unionID, IThirdLoginCallback thirdCallback);

    /**
     * Same as the overload above, plus an isForceBind flag.
     */
    public int thirdLogin(String wx_openid, String accesstoken, int expires_in, String nick_name, String nick_url, String unionID, boolean isForceBind, IThirdLoginCallback thirdCallback);

    public int creditLogin(long uid, ICreditLoginCallback callback);

    public int passwordLoginWithExt(String account, String password, String countryCode, boolean isMD5Pass, boolean isForceBind, IPasswordLoginCallback callback, @Nullable Map<String, String> extmap);

    public int registerByVerifyCode(String phoneNum, String verifyCode, String pass, String countryCode, IAuthInfoCallBack callback);

    public int registerByVerifyCodeWithExt(String phoneNum, String verifyCode, String pass, String countryCode, IAuthInfoCallBack callback, @Nullable Map<String, String> extmap);

    public int verifySmsCode(String phoneNum, String verifyCode, int methodType, String verifyKey, String dynCode, IBaseCallBack callback);

    public int smsLogin(String phoneNum, String verifyCode, String countryCode, ISmsLoginCallback callback);

    @NonNull
    public String getDeviceId();

    public int getSms(String phoneNum, String smsLen, String countryCode, String isUseVoiceCode, IGetCodeCallback callback);

    /**
     * Adds an int business type and a dynCode to getSms's parameters and reports through the same
     * callback type.
     */
    public int getSmsWithBusiType(String phoneNumber, String countryCode, String smsLen, int useType, String isUseVoiceCode, String dynCode, IGetCodeCallback callback);

    public int bindMobilePhone(String unuseCountryCode, long uid, String phone, IBindMobilePhoneCallback iBindMobilePhoneCallback);

    public int creditLogin(long uid, String at, ICreditLoginCallback callback);

    @Deprecated
    public int thirdLoginWithBindPhone(String wx_openid, String accesstoken, int expires_in, String nick_name, String nick_url, String unionID, IThirdLoginCallback thirdCallback);

    public int quickBindLogin(String countryCode, String openId, String unionId, String accesstoken, String nickName, String nicknameUrl, String appInfoString, Map<String, String> extmap, IThirdLoginCallback callback);

    public int quickBindMobile(String pho, long uid, String smscode, String password, String countryCode, String openId, String unionId, String port, Map<String, String> extMap, IBaseCallBack callBack);

    public int modifyPwdByVerifyCode(String countryCode, String phoneNumber, String newPassword, String authcode, String appid, IBaseCallBack callBack);

    /**
     * Takes the same API type that HiidoReport reports through.
     */
    public void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api);

    public int bindThirdToken(String bindType, String uuid, int thirdOpenId, String appName, String verifyCode, String passwod, String countryCode, String u, IThirdLoginCallback callback);

    @Deprecated
    public byte[] getOtp(String phone);

    @Deprecated
    public byte[] getOtp(long uid, String otpToken);

    /**
     * Two logout forms: a void one taking clearData, and one that returns an int and reports
     * through an IBaseCallBack.
     */
    public void logout(boolean clearData);
    public int logout(IBaseCallBack callBack);
    public int deleteAccount(String nextVerify, IBaseCallBack callBack);
}
