/*
 * Runs a one-key third-party token login as a coroutine and publishes the outcome through result.
 * loginWithOneKeyToken launches in viewModelScope, awaits loginWithOneKeyTokenUDB and posts either
 * its LoginResult or a code -1 failure. The suspend step wraps the callback API: a
 * LoginUdbCallback holds the continuation and resumes it when the client replies. An existing UDB
 * session is cleared before the token login starts.
 */
package com.ixvera.ailove.account.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralavo.log.AppLogger
import com.ixvera.ailove.account.loginaliyun.OneKeyLoginClient
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import io.reactivex.Observable
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class LoginMainViewModel : ViewModel() {
    /**
     * Set with postValue, so observers get values on the main thread even when the login replies
     * on another thread.
     */
    val result = MutableLiveData<LoginResult>()

    fun loginWithOneKeyToken(channel: String, token: String) {
        viewModelScope.launch {
            try {
                // 调用suspend函数获取登录结果
                val authResult = loginWithOneKeyTokenUDB(channel, token)
                result.postValue(authResult)
            } catch (e: Exception) {
                // 处理登录异常
                val errorResult = LoginResult().apply {
                    // -1 marks any exception thrown while awaiting, so isSuccess reads false.
                    code = -1
                    message = "登录失败"
                }
                result.postValue(errorResult)
            }
        }
    }


    private suspend fun loginWithOneKeyTokenUDB(channel: String, token: String): LoginResult {
        // 检查登录状态
        return suspendCancellableCoroutine { continuation ->
            val loginResult = LoginResult()
            val loginCallback = LoginUdbCallback(loginResult, continuation)

            if (isUdbLoggedIn()) {
                AppLogger.e("loginWithThirdTokenUDB", "Udb is login，logout first!!")
                logoutInternal {
                    OneKeyLoginClient.instance
                        .loginWithThirdToken(channel, token, loginCallback)
                }
            } else {
                OneKeyLoginClient.instance
                    .loginWithThirdToken(channel, token, loginCallback)
            }
        }
    }


    fun isUdbLoggedIn(): Boolean {
        return LoginUDBClient.getInstance().isLoggedIn()
    }

    private fun logoutInternal(function: () -> Unit) {
        // fromCallable with no scheduler runs logoutUdb on the calling thread, then onNext calls
        // function.
        Observable.fromCallable {
            logoutUdb()
        }.subscribe({
            function()
        }, {})
    }

    private fun logoutUdb(): Boolean {
        LoginUDBClient.getInstance().clearUserSession()
        return true
    }
}
