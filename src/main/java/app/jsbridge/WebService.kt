package app.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import mt.service.web.IApiModuleManager
import mt.service.web.IWebService
import tv.athena.annotation.ServiceRegister

/**
 * Opens web pages in the app's BiWebViewActivity, which reads the page from "ext_url" and its
 * title from "ext_title"; the JS API modules are kept by JsApiRegistry.
 */
@ServiceRegister(serviceInterface = IWebService::class)
class WebService : IWebService, IApiModuleManager by JsApiRegistry {

    override fun gotoWebView(context: Context?, url: String?) {
        gotoWebView(context, url, null)
    }

    override fun gotoWebView(context: Context?, url: String?, title: String?) {
        if (context == null || url == null) {
            return
        }
        val intent = Intent().setClassName(context, "com.ixvera.ailove.BiWebViewActivity")
            .putExtra("ext_url", url)
            .putExtra("ext_title", title)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Pages need no set-up before the first gotoWebView.
     */
    override fun init(context: Context) {
    }
}
