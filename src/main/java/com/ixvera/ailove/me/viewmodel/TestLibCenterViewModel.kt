/*
 * Turns callback-based account deletion and two protobuf fetches, membership types and user info,
 * into suspend functions using suspendCancellableCoroutine, and runs each in viewModelScope. Each
 * suspend function hands its continuation to a small callback class, which must resume it exactly
 * once. Until then the launching coroutine stays suspended. The logOff outcome is posted as a
 * CallResult to a private LiveData. The two loaders only await their responses: membership types
 * are logged, and the callbacks show success or error toasts for both loaders.
 */
package com.ixvera.ailove.me.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtebex.lang.utils.TaskExecutor
import com.vi.network.util.CachePolicy
import com.dralavo.commonutil.util.LogUtil
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.LoginResult
import com.ixvera.ailove.entity.GetUserInfoRsp
import com.ixvera.ailove.entity.MemberShipTypesRsp
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.net.ProtoCallback2
import com.ixvera.ailove.net.ProtoRequest2
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.proto.MembershipTypesProto
import com.ixvera.ailove.proto.UserInfoReq2
import com.ixvera.ailove.view.ToastHelper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.util.Locale

class TestLibCenterViewModel : ViewModel() {

    // 定义需要返回的数据结构
    class CallResult {
        /**
         * Zero means deletion succeeded; otherwise it holds the code from LoginResult, or -1 when
         * logOff catches an exception.
         */
        var code: Int = 0
        /**
         * Empty on success; otherwise the LoginResult message or the fixed failure text set in
         * logOff.
         */
        var message: String = ""
    }

    /**
     * Written with postValue, so it can be set from any thread; nothing in this class reads it
     * back.
     */
    private val resultLiveData = MutableLiveData<CallResult>()


    fun logOff(smsCode: String) {
        // Launched on viewModelScope, so clearing the ViewModel cancels a pending request; an
        // exception thrown while suspended becomes a code -1 result instead of propagating.
        viewModelScope.launch {
            try {
                val result = requestLogOff(smsCode)
                resultLiveData.postValue(result)
            } catch (e: Exception) {
                val errorResult = CallResult().apply {
                    code = -1
                    message = "注销失败"
                }
                resultLiveData.postValue(errorResult)
            }
        }
    }

    // 协程挂起方法：发起注销请求
    private suspend fun requestLogOff(smsCode: String): CallResult =
        suspendCancellableCoroutine { cont ->
            val result = CallResult()
            // A fresh CallResult per call is filled by the callback, which must resume cont or
            // logOff never posts anything.
            LoginUDBClient.getInstance().deleteAccount(
                smsCode,
                LogOffCallback<Any>(result, cont)
            )
        }

    /**
     * Bridges the TaskExecutor callback from LoginUDBClient to the suspended coroutine; the type
     * parameter T is used by no member.
     */
    class LogOffCallback<T> internal constructor(
        private val result: CallResult,
        private val continuation: CancellableContinuation<CallResult>
    ) : TaskExecutor.Callback<LoginResult> {

        /**
         * Both branches fill the same CallResult and resume with it, so loginResult code 0 yields
         * (0, "") while code 5 with msg "x" yields (5, "x").
         */
        private fun handleResult(loginResult: LoginResult) {
            LogUtil.d("deleteAccountUDB", "callback: " + loginResult.toString())
            if (loginResult.code == 0) {
                result.code = 0
                result.message = ""
                continuation.resume(result)
            } else {
                result.code = loginResult.code
                result.message = loginResult.msg
                continuation.resume(result)
            }
        }

        override fun onCallback(result: LoginResult?) {
            handleResult(result as LoginResult)
        }
    }

    /**
     * Resumes requestMembershipTypes with the parsed data whenever a body is present, whatever the
     * response code, and with a new empty MemberShipTypesRsp when parsing yields null.
     */
    private class MembershipTypesCallback(
        private val continuation: CancellableContinuation<MemberShipTypesRsp>
    ) :
        ProtoCallback2 {
        override fun onResponse(response: ProtoResponse) {
            val rsp = response.getData(MembershipTypesProto::class.java)
            if (rsp != null) {
                // A non-negative response code counts as success; a negative one still delivers
                // the data but shows the code and message in an error toast.
                if (response.code >= 0) {
                    ToastHelper.showSuccess("获取成功")
                } else {
                    val format = String
                        .format(
                            Locale.getDefault(),
                            "获取失败，请重试(%d),%s",
                            response.code,
                            response.message
                        )
                    ToastHelper.showError(format)
                }
                continuation.resume(rsp)
            } else {
                // The caller receives an empty response object rather than an exception when no
                // body came back.
                continuation.resume(MemberShipTypesRsp())
                val format = String
                    .format(Locale.getDefault(), "获取失败(%d)", response.code)
                ToastHelper.showError(format)
            }
        }
    }

    // 发送请求的基础方法
    fun sendRequest(
        messageCallback: ProtoCallback2?, cachePolicy: CachePolicy?,
        protoRequest: ProtoRequest2<*>?
    ) {
        // Tagging with this ViewModel's hashCode groups every request it sends under one tag.
        val request = RequestFactory.createTagged(hashCode(), protoRequest)
        request.send(cachePolicy, messageCallback)
    }


    // 启动获取会员类型的请求
    fun loadMembershipInfo() {
        viewModelScope.launch {
            try {
                val rsp = requestMembershipTypes()
                // Each type is only logged; a null response or an empty list produces no output.
                if (rsp != null && rsp.types.isNotEmpty()) {
                    for (memberType in rsp.types) {
                        LogUtil.log(" memberType:$memberType")
                    }
                }
            } catch (e: Exception) {
                val errorResult = CallResult().apply {
                    code = -1
                    message = "注销失败"
                }
            }
        }
    }

    // 协程挂起方法：发起会员类型请求
    private suspend fun requestMembershipTypes(): MemberShipTypesRsp =
        suspendCancellableCoroutine { cont ->
            UserModel.getUserUid()
            // CachePolicy.ONLY_NET makes each call go to the network.
            val request = MembershipTypesProto()
            // 使用回调适配器将结果传回协程
            sendRequest(
                MembershipTypesCallback(cont), CachePolicy.ONLY_NET,
                request
            )
        }

    // 启动获取用户信息的请求
    fun loadUserInfo() {
        viewModelScope.launch {
            try {
                // The response is only awaited; the toasts shown by UserInfoCallback are the only
                // visible effect.
                val rsp = requestUserInfo()
            } catch (e: Exception) {
                val errorResult = CallResult().apply {
                    code = -1
                    message = "注销失败"
                }
            }
        }
    }

    // 协程挂起方法：发起用户信息请求
    private suspend fun requestUserInfo(): GetUserInfoRsp =
        suspendCancellableCoroutine { cont ->
            UserModel.getUserUid()
            val request = UserInfoReq2()
            // 使用回调适配器将结果传回协程
            sendRequest(
                UserInfoCallback(cont), CachePolicy.ONLY_NET,
                request
            )
        }

    /**
     * Follows the MembershipTypesCallback pattern, but success is judged by the code inside the
     * parsed body, and the error toast shows that body's msg.
     */
    class UserInfoCallback(private val continuation: CancellableContinuation<GetUserInfoRsp>) :
        ProtoCallback2 {
        override fun onResponse(response: ProtoResponse) {
            val rsp = response.getData(UserInfoReq2::class.java)
            if (rsp != null) {
                if (rsp.code >= 0) {

                    ToastHelper.showSuccess("获取成功")
                } else {
                    val format = String
                        .format(
                            Locale.getDefault(),
                            "获取失败，请重试(%d),%s",
                            rsp.code,
                            rsp.msg
                        )
                    ToastHelper.showError(format)
                }
                continuation.resume(rsp)
            } else {
                continuation.resume(GetUserInfoRsp())
                val format = String
                    .format(Locale.getDefault(), "获取失败(%d)", response.code)
                ToastHelper.showError(format)
            }
        }
    }
}
