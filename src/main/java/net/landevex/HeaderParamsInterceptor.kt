/*
 * Adds business headers to each request: device, app, user and SIM details, plus optional test,
 * environment and debug strategy headers chosen from preferences and config. Only the model name
 * is percent-encoded, and only when it holds characters outside printable ASCII; other values are
 * added as returned. Server strategies are kept as a JSON string in the companion object, written
 * by putServerStrategies and read when the debug header is added.
 */
package net.landevex

import com.dralavo.commonutil.system.RuntimeContext
import com.vi.basesdk.http.HttpParamHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.TelephonyUtils
import com.yy.mobile.util.pref.CommonPref
import app.AppContext
import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.net.URLEncoder

/**
 * @description 业务线用到的一些Header参数
 */
class HeaderParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val model = DeviceUtils.getSystemModel()
        // Keeps the model as is when every character is tab or printable ASCII; otherwise it is
        // URL-encoded in UTF-8.
        builder.addHeader("X-machine", if (model.all { it == '\t' || it in ' '..'~' }) model else URLEncoder.encode(model, "UTF-8"))
        val version = HttpParamHelper.getVersionName()
        builder.addHeader("X-version", version)
        val hdid = HttpParamHelper.getHiidoId()
        builder.addHeader("X-hdid", hdid)
        val country = HttpParamHelper.getSysCountry()
        builder.addHeader("X-country", country)
        // Always sent, with an empty value.
        builder.addHeader("X-server-country", "")
        val language = HttpParamHelper.getSysLanguage()
        builder.addHeader("X-language", language)
        builder.addHeader("X-uid", AppContext.getUid().toString())
        val traceid = CommonUtils.getCommonTraceId()
        builder.addHeader("X-traceid", traceid)
        // abTestValue starts as an empty string.
        builder.addHeader("X-ab-test", abTestValue)
        val simCountry = TelephonyUtils.getSimCountry(RuntimeContext.getApplicationContext())
        builder.addHeader("X-sim-country", simCountry)
        // X-testonly is added only when the header_testonly preference is true.
        if (CommonPref.instance().getBoolean("header_testonly", false)) {
            builder.addHeader("X-testonly", "true")
        }
        //配置环境只在预配置才有，不区分debug或release
        if (CommonUtils.isEnvProductPre()) {
            val envName = CommonUtils.getServerEnv()
            builder.addHeader("X-env", envName)
        }
        // Needs both a debuggable build and the foreign_resource preference. The header then
        // carries {"localResourceBack":"1"}.
        if (BasicConfig.getInstance().isDebuggable) {
            // 需要debug包配置开关开启
            if (CommonPref.instance().getBoolean("foreign_resource", false)) {
                val configMap = HashMap<String, String>()
                configMap["localResourceBack"] = "1"
                // Overwrites the shared serverStrategies on every such request, just before the
                // next line reads it.
                putServerStrategies(configMap)
                builder.addHeader("X-Server-Strategies", serverStrategies)
            }
        }
        return chain.proceed(builder.build())
    }

    companion object {
        private var abTestValue: String = ""
        var serverStrategies: String = ""

        /**
         * 设置请求服务端防火墙策略，用于方便本地调试一些功能
         */
        fun putServerStrategies(map: Map<String, String>) {
            val jsonObject = JSONObject()
            for ((key, value) in map) {
                jsonObject.put(key, value)
            }
            // Replaces the previous value entirely; an empty map gives "{}".
            serverStrategies = jsonObject.toString()
            Logger.i("BaseHeaderParamsInterceptor", "setServerStrategies serverStrategies =" + serverStrategies)
        }
    }
}
