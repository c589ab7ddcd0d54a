/*
 * Runs phone-number SMS requests, registration and login for a screen, publishing each outcome
 * through three LiveData fields. Each public method launches a coroutine in viewModelScope and
 * calls private suspend functions that wrap LoginUDBClient callbacks in
 * suspendCancellableCoroutine, so the steps run one after another. Login runs password login and
 * then fetchLoginInfo. Registration runs register, then password login, then fetchLoginInfo, and
 * stops at the first nonzero code. fetchLoginInfo sends a LoginExRequest through requestWup, saves
 * the returned profile and posts UserProfileEvent on EventBus.
 */
package com.ixvera.ailove.account.login.phone

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.duowan.bi.wup.ZB.UserId
import com.vi.network.util.CachePolicy
import com.ixtebex.lang.wup.ProtoCallback
import com.ixtebex.lang.wup.WupMaster
import com.ixtebex.lang.wup.WupResponse
import com.ixtebex.lang.wup.WupTask
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.proto.wup.EventReportRequest
import com.ixvera.ailove.proto.wup.LoginExRequest
import com.ixvera.platform.loginlite.IAuthInfoCallBack
import com.ixvera.platform.loginlite.IGetCodeCallback
import com.ixvera.platform.loginlite.IPasswordLoginCallback
import com.ixvera.platform.loginlite.NextVerify
import com.ixvera.platform.loginlite.YYInfo
import event2.UserProfileEvent
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

class PhoneLoginViewModel : ViewModel() {
    /**
     * Receives SMS-code outcomes: code 0 on success, the server's code and text on failure, and -1
     * with a fixed message when an exception escapes.
     */
    val countryOption: MutableLiveData<CountryOption> = MutableLiveData()

    /**
     * Receives only registration failures from verifyRegister, either the server's code or -1 from
     * any exception. A successful registration reports its later steps through accountState.
     */
    val phoneRegion: MutableLiveData<PhoneRegion> = MutableLiveData()

    /**
     * Receives the final login outcome: the password-login code if that step fails, otherwise the
     * state built by fetchLoginInfo, or -1 when an exception escapes.
     */
    val accountState: MutableLiveData<AccountState> = MutableLiveData()
    /**
     * 请求注册的短信验证码
     */
    fun requestRegisterSmsCode(phone: String) {
        viewModelScope.launch {
            try {
                // postValue can be called from any thread, so the callbacks' thread does not
                // matter, and observers see only the latest value.
                countryOption.postValue(requestSmsCode(phone))
            } catch (exception: Exception) {
                // This local shadows the field, which is why the post below names the field
                // through this@PhoneLoginViewModel.
                val countryOption = CountryOption()
                countryOption.code = -1
                countryOption.name = "获取验证码失败"
                this@PhoneLoginViewModel.countryOption.postValue(countryOption)
            }
        }
    }

    /**
     * 登录
     */
    fun login(context: Context, phone: String, password: String) {
        viewModelScope.launch {
            try {
                val accountState = loginWithPassword(phone, password)
                // A nonzero status from the password login is posted as-is, and the
                // business-server step is skipped.
                if (accountState.status != 0) {
                    this@PhoneLoginViewModel.accountState.postValue(accountState)
                    return@launch
                }
                // The uid from the password login travels in the timestamp field and becomes
                // loginUid here.
                this@PhoneLoginViewModel.accountState.postValue(fetchLoginInfo(context, accountState.timestamp, phone))
            } catch (exception: Exception) {
                // Exceptions here include the one that onNext raises with authDesc, but that text
                // is replaced by the fixed message.
                val accountState = AccountState()
                accountState.status = -1
                accountState.message = "登录失败"
                this@PhoneLoginViewModel.accountState.postValue(accountState)
            }
        }
    }

    /**
     * 验证注册
     */
    fun verifyRegister(context: Context, phone: String, password: String, smsCode: String) {
        viewModelScope.launch {
            try {
                val phoneRegion = registerWithSmsCode(phone, password, smsCode)
                // A failed registration is reported on phoneRegion. Nothing is posted to
                // accountState in that case.
                if (phoneRegion.code != 0) {
                    this@PhoneLoginViewModel.phoneRegion.postValue(phoneRegion)
                    return@launch
                }
                // After registering, the same credentials are used to log in, so the user ends up
                // logged in without a second step.
                val loginState = loginWithPassword(phone, password)
                // Login failures after registration go to accountState, not phoneRegion, so an
                // observer must watch both fields.
                if (loginState.status != 0) {
                    this@PhoneLoginViewModel.accountState.postValue(loginState)
                    return@launch
                }
                this@PhoneLoginViewModel.accountState.postValue(fetchLoginInfo(context, loginState.timestamp, phone))
            } catch (exception: Exception) {
                // An exception from any of the three steps, including login and fetchLoginInfo, is
                // reported here as a registration failure.
                val phoneRegion = PhoneRegion()
                phoneRegion.code = -1
                phoneRegion.name = "注册失败"
                this@PhoneLoginViewModel.phoneRegion.postValue(phoneRegion)
            }
        }
    }

    /**
     * Requests are tagged with this ViewModel's hashCode and use the network only. A null callback
     * means the response is ignored.
     */
    fun requestWup(callback: ProtoCallback?, vararg wupProtocols: WupTask<*>) {
        WupMaster.newTaggedRequest(hashCode(), *wupProtocols).request(CachePolicy.ONLY_NET) { invokeCallback(callback, it) }
    }

    private fun invokeCallback(callback: ProtoCallback?, result: WupResponse) {
        if (callback != null) {
            callback.onResponse(result)
        }
    }

    /**
     * 请求短信验证码
     * @param phone 手机号码
     */
    private suspend fun requestSmsCode(phone: String): CountryOption = suspendCancellableCoroutine { continuation ->
        try {
            // Numbers without a 0086 or +86 prefix get 0086 in front; for example, 13800000000
            // becomes 008613800000000. Empty or already prefixed input passes unchanged.
            val phoneNumber = if (TextUtils.isEmpty(phone) || phone.startsWith("0086") || phone.startsWith("+86")) {
                phone
            }else{
                "0086$phone"
            }

            val countryOption = CountryOption()
            // The callback result resumes the coroutine, so requestRegisterSmsCode waits here
            // until the client answers.
            LoginUDBClient.getInstance().requestSmsByUseType(phoneNumber, 2, object : IGetCodeCallback {
                // onNext resumes with an exception, so the caller reports a failed request.
                override fun onNext(type: Int, subType: Int, authDesc: String, dynVerify: NextVerify) {
                    // further verification steps are not handled here
                    continuation.resumeWithException(Exception(authDesc))
                }
                // On success only the code is set, and name stays at its default.
                override fun onSuccess(type: Int) {
                    countryOption.code = 0
                    continuation.resume(countryOption)
                }

                // A server failure resumes normally rather than with an exception, so the caller
                // posts the server's code and text, not the fixed message.
                override fun onFail(type: Int, subType: Int, code: Int, resDesc: String) {
                    countryOption.code = code
                    countryOption.name = resDesc
                    continuation.resume(countryOption)
                }
            })
        } catch (exception: Exception) {
            continuation.resumeWithException(exception)
        }
    }


    /**
     * 登录账户
     * @param phone 手机号码
     * @param password 密码
     */
    private suspend fun loginWithPassword(phone: String, password: String): AccountState = suspendCancellableCoroutine { continuation ->
        try {
            // This is the same prefix rule as in requestSmsCode, so SMS, login and registration
            // all send the number in one form.
            val phoneNumber = if (TextUtils.isEmpty(phone) || phone.startsWith("0086") || phone.startsWith("+86")) {
                phone
            }else{
                "0086$phone"
            }
            LoginUDBClient.getInstance().passwordLogin(phoneNumber, password, "",object : IPasswordLoginCallback {
                // onNext resumes with an exception, so the caller reports a failed login.
                override fun onNext(type: Int, subType: Int, authDesc: String, dynVerify: NextVerify) {
                    // further verification steps are not handled here
                    continuation.resumeWithException(Exception(authDesc))
                }
                // Only mUid is taken from YYInfo. It is stored in timestamp, which both login
                // paths hand to fetchLoginInfo.
                override fun onSuccess(type: Int, yyInfo: YYInfo) {
                    val accountState = AccountState()
                    accountState.status = 0
                    accountState.timestamp = yyInfo.mUid

                    continuation.resume(accountState)
                }

                // The client's error code becomes the status, and login() treats any nonzero value
                // as failure.
                override fun onFail(type: Int, subType: Int, code: Int, resDesc: String) {
                    val accountState = AccountState()
                    accountState.status = code
                    accountState.message = resDesc

                    continuation.resume(accountState)
                }
            })
        } catch (exception: Exception) {
            continuation.resumeWithException(exception)
        }
    }

    /**
     * 注册
     */
    private suspend fun registerWithSmsCode(phone: String, password: String, smsCode: String): PhoneRegion = suspendCancellableCoroutine { continuation ->
        try {
            val phoneNumber = if (TextUtils.isEmpty(phone) || phone.startsWith("0086") || phone.startsWith("+86")) {
                phone
            }else{
                "0086$phone"
            }
            val phoneRegion = PhoneRegion()
            // Only onSuccess and onFail are implemented. The YYInfo from success is unused,
            // because the uid comes from the password login that follows.
            LoginUDBClient.getInstance().register(phoneNumber, smsCode, password, "", object : IAuthInfoCallBack {
                override fun onSuccess(type: Int, uinfo: YYInfo) {
                    phoneRegion.code = 0

                    continuation.resume(phoneRegion)
                }

                override fun onFail(type: Int, subType: Int, code: Int, resDesc: String) {
                    phoneRegion.code = code
                    phoneRegion.name = resDesc

                    continuation.resume(phoneRegion)
                }
            })
        } catch (exception: Exception) {
            continuation.resumeWithException(exception)
        }
    }


    /**
     * 用账号登录得到的 uid 登录业务服务器
     */
    private suspend fun fetchLoginInfo(context: Context, loginUid: Long, phone: String): AccountState = suspendCancellableCoroutine { continuation ->
        try {
            // The UserId built from the uid supplies lUid and sAccessToken for the request and for
            // the profile screen below.
            val userId = LoginUDBClient.getInstance().buildUserId(loginUid)
            val request = LoginExRequest(UserModel.LoginType.PHONE.value(), userId)
            val accountState = AccountState()
            // The uid is copied into the result first, so observers receive it whatever branch
            // resumes.
            accountState.timestamp = loginUid

            requestWup(object : ProtoCallback {
                override fun onResponse(result: WupResponse) {
                    // A usable reply needs both a result code above -1 and a non-null response.
                    // Anything else falls to the final else branch.
                    val resultCode = result.getResultCode(LoginExRequest::class.java)
                    val response = result.getResult(LoginExRequest::class.java)
                    if (resultCode > -1 && response != null) {
                        // Report events are sent only while EventReportRequest.sent is true. The
                        // same check guards each report below.
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("TagProLogin", "biServerLogin-1 :result.code = $resultCode")
                        }
                        // iState 0, 1 and 2 are handled below. Any other value resumes with the
                        // server's state and message.
                        if (response.iState == 1) {
                            // For an expired account (state 1), the cached login is cleared before
                            // the server's state and message are returned.
                            UserModel.clearLoginCache()
                            LogUtil.log("账号过期")
                            accountState.status = response.iState
                            accountState.message = response.sMsg

                            continuation.resume(accountState)
                        } else if (response.iState == 2) { // profile must be completed
                            UserModel.saveUserProfileWithType(response.tProfile, UserModel.LoginType.PHONE)
                            // The profile-completion screen opens only when lUid is positive,
                            // using the Context given to login or verifyRegister. State 2 is
                            // returned either way.
                            if (userId.lUid > 0) {
                                if (EventReportRequest.sent) {
                                    // The access token is masked in the report, and only the uid
                                    // and phone are included.
                                    EventReportRequest.sendEvent("TagProLogin", "biServerLogin-2 : userId.lUid = ${userId.lUid}," + "完善资料userId.sAccessToken = ***, phoneNum = $phone")
                                }
                                PhoneUserInfoModifyActivity.start(context, userId.lUid, userId.sAccessToken, phone)
                            }
                            accountState.status = response.iState
                            accountState.message = response.sMsg

                            // The continuation resumes before the event is posted, so the result
                            // reaches accountState independently of EventBus subscribers.
                            continuation.resume(accountState)
                            EventBus.getDefault().post(UserProfileEvent(response.tProfile))
                        } else if (response.iState == 0) { // success
                            UserModel.saveUserProfileWithType(response.tProfile, UserModel.LoginType.PHONE)
                            accountState.status = response.iState
                            // On success the server's sMsg is replaced with a fixed success
                            // message.
                            accountState.message = "登录成功"

                            continuation.resume(accountState)
                            EventBus.getDefault().post(UserProfileEvent(response.tProfile))
                        } else {
                            accountState.status = response.iState
                            accountState.message = response.sMsg

                            continuation.resume(accountState)
                        }
                    } else {
                        if (EventReportRequest.sent) {
                            EventReportRequest.sendEvent("TagProLogin", "biServerLogin AiLove业务接口登录失败")
                        }
                        // The cached login is cleared, and the status carries resultCode. That can
                        // be -1 or lower, or zero or above when the response object is null.
                        UserModel.clearLoginCache()
                        accountState.status = resultCode
                        accountState.message = "服务器登录失败"

                        continuation.resume(accountState)
                    }
                }
            }, request)
        } catch (exception: Exception) {
            continuation.resumeWithException(exception)
        }
    }
}
