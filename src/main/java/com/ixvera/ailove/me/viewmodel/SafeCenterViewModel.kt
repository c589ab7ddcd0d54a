/*
 * Deletes the user's account with an SMS code and publishes the outcome as LiveData. logOff
 * launches a coroutine in viewModelScope that suspends in logOffUdb until LogOffCallback fills an
 * ActionResult and resumes it. The result is then posted to result. An exception thrown while
 * waiting becomes an ActionResult with code -1 and a fixed message, so observers still receive a
 * value.
 */
package com.ixvera.ailove.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.LoginResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SafeCenterViewModel : ViewModel() {
    /**
     * isSuccess is derived from code, so a new instance reads as successful until code is set;
     * code -1 gives false.
     */
    open class ActionResult {
        val isSuccess: Boolean get() = code == 0
        open var code = 0
        open var message: String = ""
    }

    /**
     * postValue is used so the value can be set off the main thread.
     */
    val result = MutableLiveData<ActionResult>()

    /**
     * If viewModelScope is cancelled first, a later resume from the callback is ignored.
     */
    private suspend fun logOffUdb(smsCode: String) =
        suspendCancellableCoroutine<ActionResult> { continuation ->
            val result = ActionResult()
            // LoginUDBClient reports through a callback, so it is wrapped in suspendCancellableCoroutine
            LoginUDBClient.getInstance().deleteAccount(smsCode, LogOffCallback(result, continuation))
        }

    fun logOff(smsCode: String) {
        viewModelScope.launch {
            try {
                val actionResult = logOffUdb(smsCode)
                result.postValue(actionResult)
            } catch (e: Exception) {
                val actionResult = ActionResult().apply {
                    code = -1
                    message = "注销失败"
                }
                result.postValue(actionResult)
            }
        }
    }

    // Hands the deleteAccount result back to the waiting coroutine
    private class LogOffCallback(
        private val actionResult: ActionResult,
        private val continuation: CancellableContinuation<ActionResult>
    ) : TaskExecutor.Callback<LoginResult> {

        override fun onCallback(value: LoginResult?) {
            LogUtil.d("deleteAccountUDB", "callback: ${value.toString()}")
            // Code 0 clears the message; any other code keeps the server's msg.
            if (value!!.code == 0) {
                actionResult.apply {
                    code = value.code
                    message = ""
                }
                continuation.resume(actionResult)
            } else {
                actionResult.apply {
                    code = value.code
                    message = value.msg
                }
                continuation.resume(actionResult)
            }
        }
    }
}
