/*
 * Drives one-tap phone-number login through a single lazily created PhoneNumberAuthHelper wrapper.
 * initAuth must run first: it stores the context, creates the helper with an environment-check
 * listener, starts the check and builds envChecker, and every later `authHelper!!` throws until it
 * has run. The check's outcome sets envAvailable, and on a matching code it also prefetches the
 * number. loginWithOneKey then either registers the custom view and requests a token through
 * AuthTokenListener, which reports loading state and forwards the token or raw failure JSON, or
 * fails at once. loginWithThirdToken separately exchanges a channel token through AuthCore and
 * posts a LoginResult to a TaskExecutor callback.
 */
package com.ixvera.ailove.account.loginaliyun

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.login.UserProfileFactory
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.log.AppLogger
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.LoginResult
import com.ixvera.ailove.utils.ScreenUtils
import com.ixvera.platform.loginlite.AuthCore
import com.ixvera.platform.loginlite.IThirdLoginCallback
import com.ixvera.platform.loginlite.ThirdInfo
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

class OneKeyLoginClient private constructor() {

    private val tag: String = "OneKeyLoginClient"
    var authHelper: PhoneNumberAuthHelper? = null
        private set
    var context: Context? = null
        private set
    private var authListener: TokenResultListener? = null

    /**
     * Starts true, so loginWithOneKey proceeds even before the environment check has reported.
     */
    private var envAvailable = true
    private var envChecker: BaseAuthConfig? = null
    private var envCheckListener: TokenResultListener? = null

    companion object {
        /**
         * The SYNCHRONIZED mode guarantees a single instance even if several threads read
         * `instance` at the same time first.
         */
        private val lazyInstance: Lazy<OneKeyLoginClient> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OneKeyLoginClient() }

        val instance: OneKeyLoginClient by lazyInstance
    }

    private fun setupLoginViewConfig() {
        // Clears earlier registrations so each call starts from an empty set instead of adding
        // onto views registered by previous logins.
        authHelper!!.removeAuthRegisterXmlConfig()
        authHelper!!.removeAuthRegisterViewConfig()
        authHelper!!.addAuthRegistViewConfig(
            "switch_acc_tv",
            AuthRegisterViewConfig.Builder()
                .setView(createCustomView())
                .setRootViewId(0)
                // Tapping the custom view closes the login page
                .setCustomInterface { authHelper!!.quitLoginPage() }.build()
        )
    }

    /**
     * Builds the view from the stored context, so initAuth must have set it; the text is centred
     * horizontally, 50dp tall and placed 450dp from the top.
     */
    private fun createCustomView(): View {
        val customView = TextView(context)
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(50.0f))
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        layoutParams.setMargins(0, ScreenUtils.dpToPx(450.0f), 0, 0)
        customView.text = "-----  自定义view  -----"
        customView.setTextColor(-0x666667)
        customView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        customView.layoutParams = layoutParams
        return customView
    }

    /**
     * loadingAction gets 0 right after the request is issued and 1 from AuthTokenListener when any
     * result arrives. A fresh listener replaces the previous one on every call.
     */
    fun requestLoginToken(
        timeout: Int,
        successAction: (String) -> Unit,
        failureAction: (String) -> Unit,
        loadingAction: (Int) -> Unit
    ) {
        // envChecker is null until initAuth has run, in which case page configuration is skipped.
        envChecker?.configAuthPage()
        authListener = AuthTokenListener(loadingAction, this, successAction, failureAction)
        authHelper!!.setAuthListener(authListener)
        authHelper!!.getLoginToken(context, timeout)
        loadingAction(0)
    }


    fun initAuth(
        m_context: Context?,
        successAction: (String) -> Unit,
        failureAction: () -> Unit
    ) {
        context = m_context
        // Only success code 600024 calls successAction, passing the code rather than a token, and
        // then prefetches with a 5000 ms timeout. Other success codes just mark the environment
        // available. A parse or callback exception reports failure.
        envCheckListener = object : TokenResultListener {
            override fun onTokenSuccess(jsonString: String) {
                try {
                    setEnvAvailable(true)
                    Log.i(tag, "onTokenSuccess->checkEnvAvailable：$jsonString")
                    val tokenRet = TokenRet.fromJson(jsonString)
                    if ("600024" == tokenRet.code) {
                        val authCode = tokenRet.code
                        successAction(authCode)
                        prefetchNumber(5000)
                    }
                } catch (e: Exception) {
                    failureAction.invoke()
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(jsonString: String) {
                setEnvAvailable(false)
                Log.e(tag, "onTokenFailed->checkEnvAvailable：$jsonString")
                failureAction.invoke()
            }
        }
        authHelper = PhoneNumberAuthHelper.getInstance(context, envCheckListener)
        authHelper?.reporter?.setLoggerEnable(true)
        authHelper?.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        authHelper?.checkEnvAvailable(2)
        // context must be an Activity or null, otherwise this cast throws.
        envChecker = BaseAuthConfig.create(context as Activity?, authHelper)
    }

    //  一键登录事件
    fun loginWithOneKey(
        successAction: (String) -> Unit,
        failureAction: ((String) -> Unit),
        loadingAction: (Int) -> Unit
    ) {
        // When the last check failed, no SDK request is made: the listener is cleared and the
        // caller gets a fixed message instead of JSON.
        if (envAvailable) {
            setupLoginViewConfig()
            val authTimeout = 5000
            requestLoginToken(authTimeout, successAction, failureAction, loadingAction)
        } else {
            authHelper!!.setAuthListener(null)
            failureAction.invoke("如果环境检查失败,使用其他登录方式")
        }
    }

    /**
     * Both outcomes are only logged; no client state changes whatever the prefetch result.
     */
    fun prefetchNumber(timeout: Int) {
        authHelper!!.accelerateLoginPage(timeout, object : PreLoginResultListener {
            override fun onTokenSuccess(accessCode: String) {
                Log.e(tag, "预取号成功: $accessCode")
            }

            override fun onTokenFailed(accessCode: String, reason: String) {
                Log.e(tag, "预取号失败：, $reason")
            }
        })
    }

    fun setEnvAvailable(envAvailable: Boolean) {
        this.envAvailable = envAvailable
    }

    /**
     * Keeps the owning client to reach its helper, context and tag after requestLoginToken has
     * returned.
     */
    private class AuthTokenListener(
        private val loadingAction: (Int) -> Unit,
        private val client: OneKeyLoginClient,
        private val successAction: (String) -> Unit,
        private val failureAction: ((String) -> Unit)?
    ) : TokenResultListener {
        override fun onTokenSuccess(jsonString: String) {
            // Runs for every success callback, including intermediate ones that carry no token,
            // before the code is parsed.
            loadingAction(1)
            try {
                val tokenRet = TokenRet.fromJson(jsonString)
                if ("600001" == tokenRet.code) {
                    Log.i(client.tag, "唤起授权页成功：$jsonString")
                }
                // Only code 600000 yields a token. The page is then closed and the listener
                // detached, so later SDK events no longer reach this instance.
                if ("600000" == tokenRet.code) {
                    Log.i(client.tag, "获取token成功：${tokenRet.code}")
                    val authCode = tokenRet.token
                    successAction.invoke(authCode)
                    client.authHelper!!.quitLoginPage()
                    client.authHelper!!.setAuthListener(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onTokenFailed(jsonString: String) {
            Log.e(client.tag, "获取token失败：$jsonString")
            loadingAction(1)
            client.authHelper!!.hideLoginLoading()
            try {
                val tokenRet: TokenRet? = TokenRet.fromJson(jsonString)
                // No toast for code 700000. Otherwise an empty msg falls back to fixed text, e.g.
                // empty msg with code C shows "一键登录失败切换到其他登录方式[code:C]".
                if ("700000" != tokenRet?.code) {
                    val msg = tokenRet?.msg
                    Toast.makeText(
                        client.context,
                        (if (TextUtils.isEmpty(msg)) "一键登录失败切换到其他登录方式" else msg) + "[code:" + tokenRet?.code + "]",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The caller always gets the raw JSON, even when parsing threw. The page is closed and
            // the listener detached in either case.
            failureAction?.invoke(jsonString)
            client.authHelper!!.quitLoginPage()
            client.authHelper!!.setAuthListener(null)
        }
    }

    fun loginWithThirdToken(
        channel: String,
        token: String,
        callback: TaskExecutor.Callback<LoginResult?>?
    ) {

        AuthCore.getInstance().thirdLogin(channel,token,0 ,null, null, null,object : IThirdLoginCallback {
            // One LoginResult per request, shared by both outcomes of this callback object.
            private val loginResult = LoginResult()
            override fun onFail(type: Int, subCode: Int, code: Int, msg: String?, extra: String?) {
                AppLogger.info(tag, "一键登录失败:code:$code,msg:$msg")
                loginResult.code = code
                // A null msg becomes the string "null" here.
                loginResult.msg = msg.toString()
                TaskExecutor.postCallback(callback, loginResult)
            }

            override fun onSuccess(type: Int, info: ThirdInfo?) {
                AppLogger.info(tag, "一键登录成功:$info")
                // Building the profile is moved onto a TaskExecutor task, while failures are
                // posted directly from this callback.
                TaskExecutor.submitTask{
                    handleThirdInfo(info,callback)
                }
            }

            private fun handleThirdInfo(info:ThirdInfo?,callback: TaskExecutor.Callback<LoginResult?>?) {
                loginResult.code = 0
                // A null info throws here inside the task, and the callback is then never posted.
                val profile = UserProfileFactory.fromThirdInfo(info!!)
                loginResult.data = profile
                loginResult.msg = ""
                TaskExecutor.postCallback(callback, loginResult)
            }
        })
    }
}
