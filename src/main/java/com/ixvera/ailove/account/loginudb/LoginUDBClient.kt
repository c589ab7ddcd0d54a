/*
 * Wraps the AuthCore login SDK in one process-wide instance. init configures and starts AuthCore,
 * and the login, SMS, logout and account-deletion methods then call AuthCore.getInstance() with
 * private adapter callbacks. Those adapters turn SDK outcomes into LoginResult objects: code 0 for
 * success, 1 for a further verification step, and otherwise the SDK's result code. They deliver
 * each result through TaskExecutor.postCallback, and the credit and SMS success paths first build
 * a profile from YYInfo inside TaskExecutor.submitTask. autoLogin credit-logs in the uid stored in
 * UserModel and passes the result to handleLoginResult, which ends the session on any code other
 * than 0.
 */
package com.ixvera.ailove.account.loginudb

import android.content.Context
import android.text.TextUtils
import app.dns.OkHttpDnsProvider
import app.login.UserProfileFactory
import com.duowan.bi.wup.ZB.UserId
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.R
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.AppContextUtils
import com.ixvera.ailove.utils.CommonUtils
import com.ixvera.platform.loginlite.AuthConfig
import com.ixvera.platform.loginlite.AuthCore
import com.ixvera.platform.loginlite.AuthInfo
import com.ixvera.platform.loginlite.IAuthInfoCallBack
import com.ixvera.platform.loginlite.IGetCodeCallback
import com.ixvera.platform.loginlite.ILog
import com.ixvera.platform.loginlite.ILoginliteListener
import com.ixvera.platform.loginlite.IThirdLoginCallback
import com.ixvera.platform.loginlite.LoginRequestType
import com.ixvera.platform.loginlite.NextVerify
import com.ixvera.platform.loginlite.YYInfo
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.api.StatisContent
import event2.LogoutEvent
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so every caller shares the single instance returned by getInstance.
 */
class LoginUDBClient private constructor() {
    private var uid: Long = -2

    companion object {
        /**
         * SYNCHRONIZED mode creates the instance exactly once, even when several threads call
         * getInstance before it exists.
         */
        private val instanceLazy: Lazy<LoginUDBClient> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LoginUDBClient() }
        fun getInstance() = instanceLazy.value

        enum class ThirdLoginType {
            QQ,
            WEIXIN,
            WEIBO
        }

        /**
         * Result type posted by the adapter callbacks below. On success data holds the object from
         * UserProfileFactory.fromYYInfo. For code 1, msg holds the NextVerify dynamic value. For
         * other codes, msg holds the SDK description.
         */
        open class LoginResult {
            var code: Int = -1
            var data: Any? = null
            var msg: String = ""
            val uid: Long = 0

            override fun toString(): String {
                return "code:" + code +
                        " msg:" + msg +
                        " uid:" + uid
            }
        }

        /**
         * Extends LoginResult with a newUser flag that toString also prints.
         */
        open class NewUserLoginResult : LoginResult() {
            val newUser: Boolean = false

            override fun toString(): String {
                return "code:" + code +
                        " msg:" + msg +
                        " uid:" + uid +
                        " isNewUser:" + newUser
            }
        }

        private val appName = "YOUR_APP_NAME"

        /**
         * Adapts account deletion to a LoginResult. The instance keeps one result object and fills
         * it in place on each outcome.
         */
        private class DeleteAccountCallback(private var callback: TaskExecutor.Callback<LoginResult>?) :
            com.ixvera.platform.loginlite.IBaseCallBack {
            private val result: LoginResult = LoginResult()

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                result.code = resCode
                // toString on a nullable String gives "null" when resDesc is null, so msg is never
                // left null.
                result.msg = resDesc.toString()
                TaskExecutor.postCallback(callback, result)
            }

            /**
             * Success is posted from a task submitted to TaskExecutor, while failure is posted
             * directly from the SDK callback.
             */
            override fun onSuccess(requestId: Int) {
                TaskExecutor.submitTask {
                    result.code = 0
                    result.msg = ""
                    TaskExecutor.postCallback(callback, result)
                }
            }
        }

        /**
         * Adapter used by creditLoginAsync and, through it, by autoLogin. Its result codes are
         * what handleLoginResult maps to messages.
         */
        private class CreditLoginCallback(private var callback: TaskExecutor.Callback<LoginResult>?) :
            com.ixvera.platform.loginlite.ICreditLoginCallback {
            private val result: LoginResult = LoginResult()

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                result.code = resCode
                result.msg = resDesc.toString()
                TaskExecutor.postCallback(callback, result)
            }

            override fun onNext(requestId: Int, nextVerify: NextVerify) {
                result.code = 1
                // msg carries mDynVer here. When the result reaches handleLoginResult, that msg is
                // overwritten with a fixed message for code 1.
                result.msg = nextVerify.mDynVer
                TaskExecutor.postCallback(callback, result)
            }

            override fun onSuccess(requestId: Int, yyInfo: YYInfo) {
                // The YYInfo-to-profile conversion and the post both run inside the submitted
                // task, so the caller sees data only after the conversion finishes.
                TaskExecutor.submitTask {
                    result.code = 0
                    result.data = UserProfileFactory.fromYYInfo(yyInfo)
                    result.msg = ""
                    TaskExecutor.postCallback(callback, result)
                }
            }
        }

        /**
         * Forwards every call unchanged. When the wrapped callback is null, each call does
         * nothing.
         */
        private class GetCodeCallbackWrapper(val callback: com.ixvera.platform.loginlite.IGetCodeCallback?) :
            com.ixvera.platform.loginlite.IGetCodeCallback {
            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                callback?.onFail(requestId, codeType, resCode, resDesc)
            }

            override fun onNext(requestId: Int, codeType: Int, resDesc: String?, verify: NextVerify?) {
                callback?.onNext(requestId, codeType, resDesc, verify)
            }

            override fun onSuccess(requestId: Int) {
                callback?.onSuccess(requestId)
            }
        }

        /**
         * Bridges AuthCore's metrics reports to HiidoSDK. The SDK receives this bridge from init.
         */
        private class HiidoMetricsApi : ILoginliteListener.ILoginliteHiidoMetricsStatisApi{
            override fun reportCount(scode: Int, uri: String, countName: String, count: Long) {
                HiidoSDK.instance().reportCount(scode, uri, countName, count)
            }

            /**
             * Copies the int, long and string fields, in that order, into one StatisContent and
             * reports it under act.
             */
            override fun reportStatisticContentTemporary(act: String, intFields: MutableMap<String, Int>, longFields: MutableMap<String, Long>, stringFields: MutableMap<String, String?>) {
                val content = StatisContent()
                for (entry in intFields)
                    content.put(entry.key, entry.value)
                for (entry in longFields)
                    content.put(entry.key, entry.value)
                for (entry in stringFields)
                    content.put(entry.key, entry.value)
                HiidoSDK.instance().reportStatisticContentTemporary(act, content)
            }

            override fun reportCount(scode: Int, uri: String, countName: String, count: Long, times: Int) {
                HiidoSDK.instance().reportCount(scode, uri, countName, count)
            }

            override fun reportReturnCode(scode: Int, uri: String, time: Long, code: String) {
                HiidoSDK.instance().reportReturnCode(scode, uri, time, code)
            }

        }

        /**
         * Follows the same pattern as CreditLoginCallback: fill the shared result object and post
         * it. Success is deferred through submitTask.
         */
        private class SmsLoginCallback(private var callback: TaskExecutor.Callback<LoginResult>?) :
            com.ixvera.platform.loginlite.ISmsLoginCallback<YYInfo> {
            private val result: LoginResult = LoginResult()

            private fun deliverResult(yyInfo: YYInfo) {
                result.code = 0
                result.data = UserProfileFactory.fromYYInfo(yyInfo)
                result.msg = ""
                TaskExecutor.postCallback(callback, result)
            }

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                result.code = resCode
                result.msg = resDesc.toString()
                TaskExecutor.postCallback(callback, result)
            }

            override fun onNext(requestId: Int, codeType: Int, resDesc: String?, nextVerify: NextVerify?) {
                result.code = 1
                // If nextVerify is null, the safe call gives null and toString turns it into the
                // string "null". For example, onNext(…, null) posts code 1 with msg "null".
                result.msg = nextVerify?.mDynVer.toString()
                TaskExecutor.postCallback(callback, result)
            }

            override fun onSuccess(requestId: Int, yyInfo: YYInfo) {
                TaskExecutor.submitTask { deliverResult(yyInfo) }
            }
        }

        /**
         * Logs every failure and success with its arguments before forwarding them to the possibly
         * null callback.
         */
        private class ThirdLoginCallbackWrapper(private val callback: IThirdLoginCallback?) :
            com.ixvera.platform.loginlite.IThirdLoginCallback {
            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?, extra: String?) {
                LogUtil.log("onFail( requestId=$requestId, codeType=$codeType, resCode=$resCode, resDesc=$resDesc )")
                callback?.onFail(requestId, codeType, resCode, resDesc, extra)
            }

            override fun onSuccess(requestId: Int, thirdInfo: com.ixvera.platform.loginlite.ThirdInfo?) {
                LogUtil.log("onSuccess( requestId=$requestId, thirdInfo=$thirdInfo )")
                callback?.onSuccess(requestId, thirdInfo)
            }
        }

        /**
         * Unlike the other adapters, this one posts success directly, without submitTask.
         */
        private class LogoutCallback(private var callback: TaskExecutor.Callback<LoginResult>?) :
            com.ixvera.platform.loginlite.IBaseCallBack {
            private val result: LoginResult = LoginResult()

            override fun onFail(requestId: Int, codeType: Int, resCode: Int, resDesc: String?) {
                result.code = resCode
                result.msg = resDesc.toString()
                TaskExecutor.postCallback(callback, result)
            }

            override fun onSuccess(requestId: Int) {
                result.code = 0
                result.msg = ""
                TaskExecutor.postCallback(callback, result)
            }
        }
    }

    /**
     * The UserId carries the given uid plus the encoded device id and version from CommonUtils.
     * The access token is whatever AuthInfo currently holds, which may be null.
     */
    fun buildUserId(uid: Long): UserId{
        val id = UserId()
        id.lUid = uid
        id.vGuid = CommonUtils.getEncodedHdid()
        id.sVersion = CommonUtils.getVersionInfo()
        id.sAccessToken = getAuthCredit()
        return id
    }

    /**
     * Wraps the caller's two-argument callback so that every credit-login result first passes
     * through handleLoginResult.
     */
    fun autoLogin(callback: TaskExecutor.Callback2<LoginResult, Boolean>?) {
        val cb = TaskExecutor.Callback<LoginResult> {
            handleLoginResult(callback, this, it)
        }

        val yyuid = UserModel.getUserUid()

        // With no stored uid (-1), the method returns and the callback is never invoked.
        if (yyuid == -1L) {
            return
        }
        creditLoginAsync(yyuid, cb)
    }

    /**
     * Does nothing when no user is stored. Otherwise it clears the cached login, then asks
     * AuthCore to log out with false.
     */
    fun clearUserSession() {
        if (UserModel.getUserUid() == -1L) {
            return
        }
        UserModel.clearLoginCache()
        getInstance().logout(false)
    }

    /**
     * Returns AuthCore's value for the request unchanged.
     */
    fun creditLogin(yyuid: Long, callback: com.ixvera.platform.loginlite.ICreditLoginCallback?): Int {
        return AuthCore.getInstance().creditLogin(yyuid, callback)
    }

    fun creditLoginAsync(yyuid: Long, callback: TaskExecutor.Callback<LoginResult>?) {
        // The request id returned by creditLogin is discarded.
        creditLogin(yyuid, CreditLoginCallback(callback))
    }

    /**
     * The SMS code goes straight to AuthCore, and the outcome arrives as a LoginResult through
     * DeleteAccountCallback.
     */
    fun deleteAccount(smsCode: String, callback: TaskExecutor.Callback<LoginResult>?) {
        AuthCore.getInstance().deleteAccount(smsCode, DeleteAccountCallback(callback))
    }

    fun getAuthCredit():String?{
        return AuthInfo.getCurrentAuthCredit()
    }

    // Maps the credit login result code to an error message; any message ends the session.
    private fun handleLoginResult(
        callback: TaskExecutor.Callback2<LoginResult, Boolean>?,
        owner: LoginUDBClient,
        result: LoginResult?
    ) {
        // For example, code 21 yields the expired-credential string, code 4 the locked-account
        // string, and code 0 an empty message. Any unlisted code, or a null result, falls to the
        // generic fixed message.
        val errorMsg: String = when (result?.code) {
            0 -> {
                ""
            }
            1 -> {
                "需要二次验证"
            }
            4 -> {
                AppContextUtils.getAppContext().getString(R.string.str_account_locked)
            }
            5 -> {
                AppContextUtils.getAppContext().getString(R.string.str_account_frozon)
            }
            6 -> {
                AppContextUtils.getAppContext().getString(R.string.str_account_banned)
            }
            20 -> {
                AppContextUtils.getAppContext().getString(R.string.str_credit_invalid_login_again)
            }
            21 -> {
                AppContextUtils.getAppContext().getString(R.string.str_credit_expired_login_again)
            }
            else -> {
                "凭证登录失败"
            }
        }

        // Only code 0 gives an empty message, so only that case reports true without touching the
        // session.
        if (TextUtils.isEmpty(errorMsg)) {
            callback?.onCallback(result, true)
        } else {
            // When result is null the msg update is skipped, and the callback still receives null
            // with false.
            result?.msg = errorMsg
            UserModel.clearLoginCache()
            EventBus.getDefault().post(LogoutEvent())
            callback?.onCallback(result, false)
            owner.resetPendingCallback(null)
        }
    }

    /**
     * The builder asks for HTTP requests with risk checking enabled and a single business URL.
     * HiidoSDK's hdid becomes the device id, or an empty string if it returns null.
     */
    fun init(context: Context?) {
        OkHttpDnsProvider.getDns()
        val configBuilder = AuthConfig.AuthConfigBuilder()
            .setEnableRisk(true)
            .setSdkAccomplish(true)
            .setRequestType(LoginRequestType.HTTP)

        configBuilder.setBizRequestUrls(listOf("https://api.example"),false)

        val appId = "YOUR_APP_ID"
        val lang = "zh-cn"
        val logCallback = ILog{ tag, msg -> LogUtil.log("logger i(TAG=$tag, msg=$msg)") }
        val hdid = HiidoSDK.instance().getHdid(context)
        val deviceId = hdid ?: ""
        val config = configBuilder.build()
        AuthCore.init(context, appId, lang, appName, deviceId, config, logCallback)
        // Must follow AuthCore.init, because it goes through AuthCore.getInstance().
        AuthCore.getInstance().setHiidoMetricsApi(HiidoMetricsApi())
    }

    /**
     * Reads the login state from UserModel, not from AuthCore.
     */
    fun isLoggedIn(): Boolean {
        return UserModel.isLogined()
    }

    /**
     * Passes the flag straight to AuthCore and reports no outcome.
     */
    fun logout(callClearLogoutCallback: Boolean) {
        AuthCore.getInstance().logout(callClearLogoutCallback)
    }

    fun logoutAsync(callback: TaskExecutor.Callback<LoginResult>?) {
        // Unlike logout, this reports the outcome through a LoginResult.
        AuthCore.getInstance().logout(LogoutCallback(callback))
    }

    private fun resetPendingCallback(callback: TaskExecutor.Callback2<String, Boolean>?) {

    }

    /**
     * The result is delivered as a LoginResult through SmsLoginCallback, with the profile in data
     * on success.
     */
    fun smsLogin(
        countryCode: String,
        phoneNum: String,
        smsCode: String,
        callback: TaskExecutor.Callback<LoginResult>?
    ) {
        AuthCore.getInstance().smsLogin(
            phoneNum, smsCode,
            "", SmsLoginCallback(callback)
        )
    }

    /**
     * Every argument goes to AuthCore unchanged. The caller's callback is wrapped so that each
     * outcome is logged first.
     */
    fun thirdLogin(
        channel: String?,
        token: String?,
        tokenType: Int,
        openid: String?,
        authUrl: String?,
        extInfo: String?,
        callback: IThirdLoginCallback?
    ): Int {
        return AuthCore.getInstance().thirdLogin(
            channel, token, tokenType, openid, authUrl,
            extInfo, ThirdLoginCallbackWrapper(callback)
        )
    }

    /**
     * The caller's callback is wrapped in GetCodeCallbackWrapper, so a null callback is tolerated.
     */
    fun requestSms(
        userPhoneNumber: String?,
        smsType: String?,
        smsLength: String?,
        dynCode: String?,
        callback: IGetCodeCallback?
    ):Int{
        return AuthCore.getInstance().getSms(userPhoneNumber, smsType, smsLength, dynCode, GetCodeCallbackWrapper(callback))
    }

    /**
     * Unlike requestSms, the callback goes to AuthCore without a wrapper.
     */
    fun requestSmsWithBizType(
        phoneNum: String?,
        smsType: String?,
        smsLength: String?,
        useType: Int,
        otp: String?,
        dynCode: String?,
        callback: com.ixvera.platform.loginlite.IGetCodeCallback?
    ):Int{
        return AuthCore.getInstance().getSmsWithBusiType(phoneNum, smsType, smsLength, useType, otp, dynCode, callback)
    }

    /**
     * Fills the fixed arguments: smsType "0" and smsLength "6", with empty otp and dynCode.
     */
    fun requestSmsByUseType(
        phoneNum: String?,
        useType: Int,
        callback: com.ixvera.platform.loginlite.IGetCodeCallback?
    ):Int{
        return requestSmsWithBizType(phoneNum, "0", "6", useType, "", "", callback)
    }

    /**
     * Uses the same smsType and smsLength as requestSmsByUseType, with an empty dynCode.
     */
    fun requestSmsDefault(
        userPhoneNumber: String?,
        callback: com.ixvera.platform.loginlite.IGetCodeCallback?
    ):Int{
        return requestSms(userPhoneNumber, "0", "6", "", callback)
    }

    /**
     * Returns AuthCore's value for the registration request. The outcome goes directly to the
     * given IAuthInfoCallBack.
     */
    fun register(account: String?, verifyCode: String?, password: String?, dynCode: String?,
                           callback: IAuthInfoCallBack?):Int{
        return AuthCore.getInstance().registerByVerifyCode(account, verifyCode, password, dynCode, callback)
    }

    /**
     * The two boolean flags are fixed at true and false, and the last argument at null. The
     * callback is passed through unwrapped.
     */
    fun passwordLogin(account: String?, password: String?, dynCode: String?,
                                callback: com.ixvera.platform.loginlite.IPasswordLoginCallback?):Int{
        return AuthCore.getInstance().passwordLoginWithExt(account,password,dynCode,true,false,callback,null)
    }
}
