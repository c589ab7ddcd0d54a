/*
 * Shows a password-recovery web page in a WebView and closes itself once the page reports success
 * through a JavaScript bridge. initLayout sets the layout, configures the WebView and its clients,
 * and then loads a URL built from fixed query parameters, sending app, device, user and token
 * headers with it. The page calls back through JsBridge.invoke, and only the onFindPassword method
 * has an effect: a success toast and finish. A coroutine-driven progress bar is started and
 * stopped by the page load callbacks and tracked in progressJob. The back key walks the WebView
 * history before it leaves the activity.
 */
package com.ixvera.ailove.account.login.phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.log.AppLogger
import com.vi.baseui.utils.ToastHelper
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.account.loginudb.LoginUDBClient
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.AppContextUtils
import com.ixvera.ailove.utils.CommonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.athena.util.DeviceInfoUtils

/**
 * 忘记密码 - H5
 */
class RetrievePasswordH5Activity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RetrievePasswordH5Activity::class.java))
        }
    }

    override fun getPageId(): Int {
        return 0
    }

    /**
     * Every value in the map is non-null, so all four parameters are appended. The first parameter
     * gets ? and the rest get &, for example ?callback=js&type=1&…. The order follows HashMap
     * iteration, not the order the pairs are written in. Values are appended as they are, without
     * URL encoding.
     */
    private fun buildUrl(): String {
        val data = hashMapOf(
            "appid" to "YOUR_APP_ID",
            "callback" to "js",
            "lang" to DeviceInfoUtils.getLanguage(),
            "type" to "1"
        )
        val sb = StringBuilder("https://passport.example/fe/fpwdyy/index.html")
        var isFrist = true

        // 拼接查询参数，跳过空值
        for (key in data.keys) {
            val value = data[key] ?: continue
            if (isFrist) {
                sb.append("?")
                isFrist = false
            } else {
                sb.append("&")
            }
            sb.append(key).append("=").append(value)
        }
        return sb.toString()
    }


    private fun configureWebSettings() {
        val webView = this.webView
        val settings = webView.settings
        // An HTTPS page cannot load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // 在WebView中关闭密码弹框
        settings.savePassword = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // Keeps page text at 100 percent, whatever text scaling is set elsewhere.
        settings.textZoom = 100
        // 禁止访问文件
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // 不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 不允许js自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = false
        // 支持加载图片
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
    }

    private fun setupWebViewClient() {
        webView.webViewClient =
            object : WebViewClient() {

                // Returning true for every URL means the WebView never follows in-page
                // navigations; they are only logged. Programmatic loadUrl calls, such as the error
                // page load, are not routed through here.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    AppLogger.debug("RetrievePasswordH5Activity", "shouldOverrideUrlLoading url=${url}")
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    showProgress()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    hideProgress()
                }

                //兼容普通的url
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    // Only http or https failures redirect to the bundled error page. Comparing
                    // against the error page URL itself stops it from reloading itself in a loop
                    // if it fails.
                    if (!failingUrl.isNullOrEmpty() && failingUrl.startsWith("http") && "file:///android_asset/web_error.html" != failingUrl) {
                        webView.loadUrl("file:///android_asset/web_error.html")
                    }
                }
            }
    }

    /**
     * Looked up on every access, so it is only valid after setContentView in initLayout; the same
     * applies to progressBar.
     */
    private val webView
        get() = findViewById<WebView>(R.id.webView)

    private fun setupChromeClient() {
        webView.webChromeClient =
            object : WebChromeClient() {
                // A null title leaves the current title text unchanged.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    if (title != null) {
                        setTitleText(title)
                    }
                }
            }
    }

    /**
     * Runs before the first loadUrl in initLayout so the settings, clients and bridge are in place
     * when the first page starts.
     */
    private fun setupWebView() {
        webView.apply {
            // 水平滚动不显示
            isHorizontalScrollBarEnabled = false
            // 垂直滚动不显示
            isVerticalScrollBarEnabled = false
            // 移除系统默认的javascript接口
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            // JS调用桥梁
            addJavascriptInterface(JsBridge(this@RetrievePasswordH5Activity), "AndroidJSInterfaceV2")
            // 初始缩放比例100%
            setInitialScale(100)
            // 水平无滚动条
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        }
        configureWebSettings()
        setupWebViewClient()
        setupChromeClient()
    }

    /**
     * Extra headers are sent with this initial request only. The token header is an empty string
     * when getAuthCredit returns null. The LinkedHashMap keeps the headers in insertion order.
     */
    private fun loadUrlWithHeaders(url: String) {
        val extraHeaders: MutableMap<String, String> = LinkedHashMap()
        extraHeaders["dw-version"] = CommonUtils.getVersionName()
        extraHeaders["dw-os"] = "adr"
        extraHeaders["dw-country"] = DeviceInfoUtils.getCountry()
        extraHeaders["dw-language"] = DeviceInfoUtils.getLanguage()
        extraHeaders["dw-uid"] = UserModel.getUserUid().toString()
        extraHeaders["dw-deviceid"] = CommonUtils.getHdidOrEmpty()
        extraHeaders["dw-machaine"] = DeviceInfoUtils.getDeviceModel()
        extraHeaders["dw-sysversion"] = DeviceInfoUtils.getSysVersion()
        extraHeaders["dw-package"] = AppContextUtils.getPackageName()
        extraHeaders["dw-token"] = LoginUDBClient.getInstance().getAuthCredit().orEmpty()
        AppLogger.debug("RetrievePasswordH5Activity", "loadUrl url=${url}")
        webView.loadUrl(url, extraHeaders)
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.retrieve_password_h5_activity)
        setupWebView()
        loadUrlWithHeaders(buildUrl())
        return true
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the toast and finish are
     * posted to the UI thread. module, data and callback are only logged, and any method other
     * than onFindPassword does nothing.
     */
    class JsBridge(private val activity: Activity) {
        @JavascriptInterface
        fun invoke(module: String, method: String, data: String?, callback: String?) {
            AppLogger.info("RetrievePasswordH5Activity", "js invoke: \n" +
                    "module: $module \n" +
                    "method: $method \n" +
                    "data: $data \n" +
                    "callback: $callback")
            TaskExecutor.runOnUiThread {
                if ("onFindPassword" == method) {
                    ToastHelper.showToastResource(R.string.str_retrieve_password_success)
                    activity.finish()
                }
            }
        }
    }

    /**
     * Shows a simulated progress animation, not real load progress. A loop that is already running
     * is left alone, so only one runs at a time. Starting at 0 after a 100 ms pause, the loop adds
     * 10 up to 60, then 5 per 50 ms step until 95: 13 steps, about 750 ms in all. progress is
     * never reset, so later loads resume from the last value. lifecycleScope cancels the loop when
     * the activity is destroyed.
     */
    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        if (progressJob?.isActive == true) {
            return
        }
        progressJob =
            lifecycleScope.launch {
                delay(100)
                while (progressBar.progress < 95) {
                    val delta = if (progressBar.progress > 50) 5 else 10
                    val n = progressBar.progress + delta
                    progressBar.progress = n
                    delay(50)
                }
            }
    }

    /**
     * Cancels the loop and leaves progress at its current value.
     */
    private fun hideProgress() {
        progressBar.visibility = View.GONE
        progressJob?.cancel()
    }

    private val progressBar
        get() = findViewById<ContentLoadingProgressBar>(R.id.progressBar)

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves the activity when there is no history, and also on the error page so the
            // user is not sent back to the failed URL.
            if (!webView.canGoBack() || "file:///android_asset/web_error.html" == webView.url) {
                return super.onKeyDown(keyCode, event)
            }
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The WebView is paused before super.onPause and resumed after super.onResume, the reverse
     * order on the way back.
     */
    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    /**
     * The running progress animation, if any; showProgress checks it to avoid starting a second
     * loop.
     */
    private var progressJob: Job? = null
}
