/*
 * Wraps Retrofit response-body conversion so each converted response is timed and reported with a
 * result code, message, content type and elapsed time. responseBodyConverter builds the URI from
 * the base URL and the GET or POST path, then delegates parsing to the next converter factory, so
 * this factory must be registered before the one that does the parsing. convertAndReport times the
 * delegate and passes the outcome to reportMetricsSafely. reportMetrics turns that outcome into a
 * code: the IHttpResult code, or a negative code for other results, null results or an exception.
 */
package com.vi.basesdk.http

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.vi.baseapi.http.IHttpResult
import com.belvoza.hiidostatis.api.HiidoSDK
import java.io.IOException
import java.lang.reflect.Type
import logging.Logger
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.POST

object MetricsConverterFactory : Converter.Factory() {
    private val TAG = "MetricsRetrofitConverter"
    private fun extractRequestPath(annotations: Array<out Annotation>): String {
        for(item in annotations) {
            val result = requestPathFromAnnotation(item)
            if( !TextUtils.isEmpty(result)) {
                // The non-empty check guarantees a non-null value here.
                return result!!
            }
        }

        // With no GET or POST annotation, the report URI is just the base URL.
        return ""
    }

    private fun requestPathFromAnnotation(annotation: Annotation?): String? {

        if (annotation == null) {
            return null
        }

        if (annotation is GET) {
            return annotation.value
        }

        if (annotation is POST) {
            return annotation.value
        }

        // Other annotations, such as headers or path parameters, are logged and skipped.
        Logger.debugFormat(TAG,
                "getRequestPathFromAnnotation Failed %s",
                annotation)
        return null
    }

    private fun reportMetricsSafely(requestPath: String, result: Any?, exception: Throwable?, responseBody: ResponseBody, costTimeMillis: Long) {
        try {
            reportMetrics(requestPath, result, exception, responseBody, costTimeMillis)
        }catch (ex: Throwable) {
            // Catching Throwable keeps a reporting failure from changing the conversion result or
            // the rethrown exception.
            Logger.errorFormat(TAG, "Report Error?? %s", ex)
        }
    }

    private fun reportMetrics(requestPath: String, result: Any?, exception: Throwable?, responseBody: ResponseBody, costTimeMillis: Long) {
        // Every branch below assigns both values exactly once.
        val resultMsg: String
        val resultCode: Int
        if (exception == null) {
            if (result != null) {
                if (result is IHttpResult) {
                    resultCode = result.getCode()
                    resultMsg = result.getMsg()
                }
                else {
                    resultCode = -9998 // Convert OK but not IHttpResult
                    resultMsg = result.javaClass.toString()

                }
            }
            else {
                resultCode  = -9999
                resultMsg = "result is null"
            }
        }
        else {
            if (exception is IOException) {
                resultCode = -9997 // I/O error while reading the response

                resultMsg = "${exception.javaClass.simpleName}:${exception.message}:${exception.cause}"
            }
            else if (exception is JsonParseException) {
                resultCode = -9996 // Response convert error, parse Json

                resultMsg = "${exception.javaClass.simpleName}:${exception.message}:${exception.cause}"
            }
            else {
                resultCode = -9995 // unknown

                resultMsg = "${exception.javaClass.simpleName}:${exception.message}:${exception.cause}"
            }
        }

        // Only code 0 counts as success, so a non-IHttpResult result is still logged as an error
        // with -9998.
        if (resultCode != 0) {
            Logger.errorFormat(TAG, "converter response Error?? Code: %d  Msg: %s  %s ", resultCode, resultMsg, requestPath)
        }

        val parameters = mapOf(
            "code" to "$resultCode",
            "msg" to "$resultMsg",
            "ContentType" to "${responseBody.contentType()}",
            "time" to "$costTimeMillis",
        )

        // The same code, path and elapsed time go into two separate reports.
        HiidoSDK.instance().reportSrcData(50274, requestPath, "Retrofit", costTimeMillis, parameters)
        HiidoSDK.instance().reportReturnCode(50273, requestPath, costTimeMillis, "$resultCode")
    }

    private fun convertAndReport(converter: Converter<ResponseBody, *>, uri: String, responseBody: ResponseBody): Any? {
        // An empty body returns null without converting or reporting; an unknown length of -1 is
        // still converted.
        if (responseBody.contentLength() == 0L) {
            return null
        }

        val beginTimeMillis = System.currentTimeMillis()
        try {
            val result = converter.convert(responseBody)
            // Elapsed time covers only the conversion, not the network request.
            reportMetricsSafely(uri, result, null, responseBody, System.currentTimeMillis() - beginTimeMillis)

            return result
        }catch (ex: Throwable) {
            reportMetricsSafely(uri, null, ex, responseBody, System.currentTimeMillis() - beginTimeMillis)

            // Rethrown so the Retrofit caller still sees the original failure after it is
            // reported.
            throw ex
        }
    }

    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        val requestPath = extractRequestPath(annotations!!)
        // The base URL and path are joined as-is, so the base URL's trailing slash separates them.
        val uri = String.format("%s%s", retrofit!!.baseUrl(), requestPath)

        val converter = retrofit.nextResponseBodyConverter<Any>(this, type!!, annotations)
        // The URI and delegate are resolved once per service method and captured by this
        // converter.
        return Converter<ResponseBody, Any> {
            responseBody -> convertAndReport(converter, uri, responseBody)
        }
    }
}
