/*
 * Bridges a TaskExecutor callback into a suspended coroutine. Both `result` and `continuation`
 * must be assigned before onCallback fires, or reading them throws. On code 0 the profile is saved
 * with login type ONEKEY_ALI, the full response is filled in and the coroutine resumed, and only
 * then is a UserProfileEvent posted. Other codes copy just the code and message. A continuation
 * may be resumed only once, so each instance handles a single result.
 */
package com.ixvera.ailove.account.loginaliyun

import com.duowan.bi.wup.ZB.UserProfile
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.account.login.phone.ResponseBase
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.LoginResult
import com.ixvera.ailove.model.UserModel
import event2.UserProfileEvent
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import org.greenrobot.eventbus.EventBus

internal class ThirdTokenLoginCallback<T : Any> : TaskExecutor.Callback<Any?> {
    lateinit var result:ResponseBase;
    lateinit var continuation:CancellableContinuation<ResponseBase>
    fun handleResult (loginResult:LoginResult) {
        LogUtil.d("loginWithThirdTokenUDB" ,"callback: $loginResult")
        if (loginResult.code == 0) {
            val userProfile = loginResult.data as UserProfile?
            val loginType: UserModel.LoginType = UserModel.LoginType.ONEKEY_ALI
            UserModel.saveUserProfileWithType(userProfile, loginType)
            result.code = loginResult.code
            result.message = loginResult.msg
            // The result's timestamp field carries the login uid.
            result.timestamp = loginResult.uid
            result.data = loginResult.data
            result.state = loginType.value()
            continuation.resume(result)
            EventBus.getDefault().post(UserProfileEvent(userProfile))
        } else {
            result.code = loginResult.code
            result.message = loginResult.msg
            continuation.resume(result)
        }
    }

    /**
     * Any value that is not a LoginResult makes this cast throw.
     */
    override fun onCallback(value:Any?) {
        handleResult(value as LoginResult)
    }
}
