/*
 * Backs phone-number login with an SMS code. requestLoginSmsCode and loginWithSms each launch a
 * coroutine in viewModelScope that wraps a callback-based LoginUDBClient call with
 * suspendCancellableCoroutine, then publish the outcome through postValue to smsCodeResult or
 * loginResult. The private callback classes fill a result object and resume the waiting coroutine,
 * and any exception, including the one onNext raises, becomes a result with code -1. Before an SMS
 * login an existing UDB session is cleared, and a successful login saves the profile and posts a
 * UserProfileEvent.
 */
package com.ixvera.ailove.account.login.phone

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.duowan.bi.wup.ZB.UserProfile
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.LogUtil
import com.dralavo.log.AppLogger
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.model.UserModel
import com.ixvera.platform.loginlite.IGetCodeCallback
import com.ixvera.platform.loginlite.NextVerify
import event2.UserProfileEvent
import io.reactivex.Observable
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.greenrobot.eventbus.EventBus

class LoginWithPhoneViewModel: ViewModel() {
    private val smsCodeResult = MutableLiveData<ErrorState>()
    val areaCode = MutableLiveData<String>("86")
    private val loginResult = MutableLiveData<ResponseBase>()

    /**
     * Returns the mutable holder itself, so observers receive each ErrorState that
     * requestLoginSmsCode posts.
     */
    fun getSmsCodeResult() : MutableLiveData<ErrorState> = smsCodeResult

    fun getLoginResult() : MutableLiveData<ResponseBase> = loginResult

    /**
     * Adapts IGetCodeCallback to a suspended caller. onSuccess resumes with the shared ErrorState
     * set to code 0, and onFail resumes with the server's code and text. onNext instead resumes
     * with an IllegalStateException carrying authDesc, which requestLoginSmsCode turns into code
     * -1.
     */
    private class SmsCodeCallback(private val result: ErrorState, private val continuation: CancellableContinuation<ErrorState>) :
        IGetCodeCallback {
        override fun onFail(requestId: Int, uiAction: Int, resCode: Int, resDesc: String) {
            result.code = resCode
            result.text = resDesc
            continuation.resume(result)
        }

        override fun onSuccess(requestId: Int) {
            result.code = 0
            continuation.resume(result)
        }

        override fun onNext(requestId: Int, uiAction: Int, authDesc: String, dynVerify: NextVerify) {
            continuation.resumeWithException(IllegalStateException(authDesc))
        }
    }

    /**
     * Suspends until SmsCodeCallback resumes it, and a synchronous throw while building the
     * request is delivered through the same continuation. Example: phone "12345" is sent as
     * "008612345", while "+8612345" is sent unchanged.
     */
    private suspend fun sendSmsCode(areaCode: String, phone: String): ErrorState = suspendCancellableCoroutine {
        try {
            // Prefix the number with 0086 unless it already carries a country prefix
            val phoneNum =
                if (!TextUtils.isEmpty(phone) && (!phone.contains("0086") && !phone.contains("+86"))) "0086$phone"
                else phone

            val errorState = ErrorState()
            LoginUDBClient.getInstance().requestSmsDefault(phoneNum, SmsCodeCallback(errorState, it))
        } catch (e: Exception) {
            it.resumeWithException(e)
        }
    }

    /**
     * Turns a LoginResult into the ResponseBase supplied by the caller. Code 0 saves the profile
     * as a PHONE login, copies code, msg, uid (into timestamp) and data, resumes the coroutine,
     * and only after that posts UserProfileEvent. Any other code copies just code and msg. state
     * is the PHONE value in both branches.
     */
    private class LoginResultCallback<T>(private val result: ResponseBase, private val continuation: CancellableContinuation<ResponseBase>) :
        TaskExecutor.Callback<LoginUDBClient.Companion.LoginResult> {
        fun handleResult(loginResult: LoginUDBClient.Companion.LoginResult) {
            LogUtil.d("loginWithSms", "callback: $loginResult")
            if (loginResult.code == 0) {
                val profile = loginResult.data as UserProfile?
                val loginType = UserModel.LoginType.PHONE
                UserModel.saveUserProfileWithType(profile, loginType)
                result.code = loginResult.code
                result.message = loginResult.msg
                result.timestamp = loginResult.uid
                result.data = loginResult.data
                result.state = loginType.value()

                continuation.resume(result)
                EventBus.getDefault().post(UserProfileEvent(profile))
            } else {
                result.code = loginResult.code
                result.message = loginResult.msg
                result.state = UserModel.LoginType.PHONE.value()
                continuation.resume(result)
            }
        }

        override fun onCallback(loginResult: LoginUDBClient.Companion.LoginResult) {
            handleResult(loginResult)
        }
    }

    private suspend fun loginWithSmsInternal(countryCode: String, phoneNum: String, smsCode: String) = suspendCancellableCoroutine<ResponseBase> {
        val result = ResponseBase()
        val callback = LoginResultCallback<LoginUDBClient.Companion.LoginResult>(result, it)
        // An existing UDB session is cleared first, and smsLogin runs only from the success
        // callback of that clearing.
        if (isUdbLoggedIn()) {
            AppLogger.e("loginWithSms", "Udb is login，logout first!!")
            logoutInternal { LoginUDBClient.getInstance().smsLogin(countryCode, phoneNum, smsCode, callback) }
        } else
            LoginUDBClient.getInstance().smsLogin(countryCode, phoneNum, smsCode, callback)
    }

    /**
     * fromCallable has no scheduler here, so logout runs on the subscribing thread and action runs
     * right after it returns. An error goes to the empty handler, and action is then skipped.
     */
    private fun logoutInternal(action: ()->Unit) {
        Observable.fromCallable { logout() }
            .subscribe({
                action()
            }, {})
    }

    private fun logout(): Boolean {
        LoginUDBClient.getInstance().clearUserSession()
        return true
    }

    /**
     * Any exception from sendSmsCode, including onNext's IllegalStateException, is replaced by
     * code -1 and a fixed failure text, so a failed request still produces one ErrorState for
     * observers.
     */
    fun requestLoginSmsCode(areaCode: String, phone: String) {
        viewModelScope.launch {
           try {
               val res = sendSmsCode(areaCode, phone)
               smsCodeResult.postValue(res)
           } catch (e: Exception) {
               val errorState = ErrorState()
               errorState.code = -1
               errorState.text = "获取验证码失败"
               smsCodeResult.postValue(errorState)
           }
        }
    }

    fun isUdbLoggedIn(): Boolean {
        return LoginUDBClient.getInstance().isLoggedIn()
    }

    /**
     * Posts the ResponseBase from loginWithSmsInternal. On an exception it posts a code -1 result
     * with PHONE state instead, so failures reach observers through the same loginResult stream.
     */
    fun loginWithSms(areaCode: String, phone: String, smsCode: String) {
        viewModelScope.launch {
            try {
                loginResult.postValue(loginWithSmsInternal(areaCode, phone, smsCode))
            } catch (e: Exception) {
                val result = ResponseBase()
                result.code = -1
                result.message = "登录失败"
                result.state = UserModel.LoginType.PHONE.value()
                loginResult.postValue(result)
            }
        }
    }
}
