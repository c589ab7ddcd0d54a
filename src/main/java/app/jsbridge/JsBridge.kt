package app.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi

/**
 * Added to a WebView as its JavaScript interface. A page calls invoke(module, method, param,
 * callbackName): the answer returns at once, and what the API reports later goes to the page's
 * function callbackName, on the main thread that WebView needs.
 */
class JsBridge(private val webView: WebView, private val webApi: IJsSupportWebApi) {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun invoke(module: String, method: String, param: String, callbackName: String?): String {
        val callback = if (callbackName.isNullOrEmpty()) null else object : IJsApiModule.IJSCallback {
            override fun invokeCallback(result: String) {
                mainHandler.post { webView.evaluateJavascript("$callbackName($result)", null) }
            }
        }
        return JsApiRegistry.invoke(module, method, param, callback, webApi)
    }
}
