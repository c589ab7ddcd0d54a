/*
 * Attaches a fixed set of device, app, network and time-zone values to every outgoing OkHttp
 * request as headers. getCommonParams builds the values in a LinkedHashMap, so intercept adds them
 * in a stable order. Values that may hold characters OkHttp rejects in headers go through
 * encodeHeaderValue first. The two time-zone strings are computed on first use and cached in
 * fields for the life of the interceptor.
 */
package net.landevex

import com.vi.basesdk.http.HttpParamHelper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.TimeZone

/**
 * @description 公共参数信息，例如 Post / Get 中
 */

class CommonParamsInterceptor : Interceptor {
    /**
     * Cached after the first computation, so a later change of the default time zone is not picked
     * up.
     */
    private var timeZoneAlias: String? = null
    private var timeZoneId: String? = null

    private fun isValidHeaderValue(value: String?): Boolean {
        if (value == null) return false
        var i = 0
        val length = value.length
        while (i < length) {
            val c = value[i]
            // Rejects control characters other than tab, and anything from DEL upward; this is the
            // range OkHttp refuses in header values. Null is also invalid.
            if (c.toInt() <= 31 && c != '\t' || c.toInt() >= 127) {
                return false
            }
            i++
        }
        return true
    }

    private fun getTimeZoneAlias(): String {

        if (timeZoneAlias == null) {
            // Short daylight name, e.g. "GMT+08:00"; cutting at the colon gives "GMT+08". A colon
            // at index 0 leaves the name unchanged.
            timeZoneAlias = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            val index: Int = timeZoneAlias!!.indexOf(":")
            if (index > 0) {
                timeZoneAlias = timeZoneAlias!!.substring(0, index)
            }
            timeZoneAlias = encodeHeaderValue(timeZoneAlias)
        }
        return "$timeZoneAlias"
    }

    private fun getTimeZoneId(): String {
        if (timeZoneId == null) {
            timeZoneId = encodeHeaderValue(TimeZone.getDefault().id)
        }
        return timeZoneId as String
    }

    private fun encodeHeaderValue(origin: String?): String {
        if (origin == null) {
            // A null input becomes the text "null", not an empty value.
            return "null"
        }
        if (!isValidHeaderValue(origin)) {
            try {
                // Only invalid values are encoded, so a non-ASCII model name becomes
                // percent-escaped UTF-8. UTF-8 is a standard charset on every Java platform, so
                // the empty fallback below is reached only if encoding throws.
                return URLEncoder.encode(origin, "UTF-8")
            } catch (ex: UnsupportedEncodingException) {
                return ""
            }
        }
        return origin
    }

    companion object {
        private val HDID_PREF_KEY = "HIIDO_HDID_PREF_KEY"
    }

    /**
     * post/get中必带的公共参数
     */
    fun getCommonParams(): Map<String, String> {
        var version: String? = HttpParamHelper.getVersionName()
        // A null or non-header-safe version is sent as an empty string, so the !! below cannot
        // fail.
        if (!isValidHeaderValue(version)) {
            version = ""
        }
        val map = LinkedHashMap<String, String>()
        map.put("compAppid", "YOUR_COMP_APP_ID")
        map.put("stype", "1")
        map.put("version", version!!)
        map.put("hdid", HttpParamHelper.getHiidoId())
        map.put("machine", encodeHeaderValue(DeviceUtils.getSystemModel()))
        map.put("osVersion", DeviceUtils.getSystemVersion())
        map.put("country", HttpParamHelper.getCountry())
        map.put("X-country", HttpParamHelper.getSysCountry())
        map.put("language", DeviceUtils.getSystemLanguage())
        val networkUtils = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()).toString()
        map.put("netType", networkUtils)
        map.put("traceid", CommonUtils.getCommonTraceId())
        map.put("X-Server-Env", CommonUtils.getServerEnv())
        map.put("timeZone", getTimeZoneId())
        map.put("timeZoneAlias", getTimeZoneAlias())
        return map
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Keeps the method and body unchanged. addHeader appends, so a request that already
        // carries one of these names ends up with two values.
        val builder = request.newBuilder().method(request.method, request.body)
        // 公共参数以 Header 形式附加
        for ((key, value) in getCommonParams()) {
            builder.addHeader(key, value)
        }
        return chain.proceed(builder.build())
    }
}
