package app.jsbridge

import android.os.Handler
import android.os.Looper
import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi
import org.json.JSONObject

/**
 * The page's "ui" module: its title bar, back button, pull-to-refresh and load timing, done by the
 * page's host (IJsSupportWebApi) on the main thread, which its views need. A method answers code 0
 * at once; one that takes data also reports through the page's callback.
 */
class UiApiModule : IJsApiModule {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun moduleName(): String = "ui"

    override fun release() {
    }

    override fun invoke(method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        val json = if (param.isBlank()) JSONObject() else JSONObject(param)
        val cb = callback ?: object : IJsApiModule.IJSCallback {
            override fun invokeCallback(result: String) {
            }
        }
        val call: () -> Unit = when (method) {
            "setNavigationBar" -> { -> webApi.setNavigationBar(param, cb) }
            "setNavigationBarTitle" -> { -> webApi.setNavigationBarTitle(json.optString("title")) }
            "setNavigationBarAppearance" -> { -> webApi.setNavigationBarAppearance(param, cb) }
            "setNavigationRightButton" -> { -> webApi.setNavigationRightButton(param, cb) }
            "setTitleWithBackground" -> { -> webApi.setTitleWithBackground(param, cb) }
            "hideNavigationBar" -> webApi::hideNavigationBar
            "showNobleRightButtonMore" -> webApi::showNobleRightButtonMore
            "hideNobleRightButtonMore" -> webApi::hideNobleRightButtonMore
            "showBackBtn" -> webApi::showBackBtn
            "hideBackBtn" -> webApi::hideBackBtn
            "doNavigationBack" -> webApi::doNavigationBack
            "enablePullRefresh" -> { -> webApi.enablePullRefresh(json.optBoolean("enable")) }
            "startWebLoad" -> { -> webApi.startWebLoad(json.optLong("time")) }
            "finishWebLoad" -> { -> webApi.finishWebLoad(json.optLong("time")) }
            else -> return JSONObject().put("code", -1).put("msg", "unknown method: $method").toString()
        }
        mainHandler.post { call() }
        return JSONObject().put("code", 0).put("msg", "").toString()
    }
}
