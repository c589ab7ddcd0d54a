/*
 * Bridges the UDB client's callback into a suspended coroutine: each reply fills the shared
 * LoginResult and resumes the continuation with it. On success, the profile is also saved as a
 * ONEKEY_ALI login and broadcast as a UserProfileEvent.
 */
package com.ixvera.ailove.account.login

import com.duowan.bi.wup.ZB.UserProfile
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.model.UserModel
import event2.UserProfileEvent
import kotlinx.coroutines.CancellableContinuation
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

class LoginUdbCallback(
    private val result: LoginResult,
    private val continuation: CancellableContinuation<LoginResult>
) : TaskExecutor.Callback<LoginUDBClient.Companion.LoginResult?> {

    private fun onLoginResult(udbResult: LoginUDBClient.Companion.LoginResult) {
        LogUtil.d("loginWithThirdTokenUDB", "callback: $udbResult")
        if (udbResult.code == 0) {
            // A code of 0 is taken to mean that data holds a UserProfile; any other type throws
            // ClassCastException.
            val userProfile = udbResult.data as UserProfile
            val loginType = UserModel.LoginType.ONEKEY_ALI
            UserModel.saveUserProfileWithType(userProfile, loginType)
            with(result) {
                code = udbResult.code
                message = udbResult.msg
                timestamp = udbResult.uid
                data = udbResult.data
                type = loginType.value()
            }
            continuation.resume(result)
            EventBus.getDefault().post(UserProfileEvent(userProfile))
        } else {
            // Failure copies only code and message, so timestamp stays 0, data null and type -1.
            with(result) {
                code = udbResult.code
                message = udbResult.msg
            }
            continuation.resume(result)
        }
    }

    override fun onCallback(udbResult: LoginUDBClient.Companion.LoginResult?) {
        onLoginResult(udbResult!!)
    }
}
