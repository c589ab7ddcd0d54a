/*
 * Times each OkHttp call's phases and reports one result code per call. callStart puts a
 * CallMetrics for the call into a map shared across OkHttp threads. Later phase callbacks look
 * that entry up and record timestamps, sizes, protocol and status; a callback for a call with no
 * entry is silently skipped by the safe call. callEnd or callFailed removes the entry and then
 * reports it, so each tracked call is reported at most once. A report resolves an error code,
 * sends the URL, total time and code to HiidoSDK, and writes the phase details to the debug log.
 */
package com.vi.basesdk.http.event

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.vi.basesdk.http.EnvHosts
import com.vi.basesdk.http.HttpParamHelper
import com.vi.basesdk.http.UrlUtils
import com.belvoza.hiidostatis.api.HiidoSDK
import logging.Logger
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import app.AppContext
import tv.athena.util.NetworkUtils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException

/**
 * http数据收集
 */
class MetricsEventListener : EventListener() {

    /**
     * Codes are strings: "0" means success and negative values mean failure kinds, while a non-2xx
     * HTTP status is sent as its own positive number, so the two ranges cannot collide.
     */
    companion object {
        private const val successCode = "0"
        private const val connectTimeoutCode = "-1"
        private const val networkErrorCode = "-2"
        private const val socketTimeoutCode = "-3"
        private const val sslErrorCode = "-4"
        private const val canceledCode = "-6"
        private const val unknownHostCode = "-7"
        private const val noNetworkCode = "-8"
        private const val unknownHostNoNetworkCode = "-9"
        private const val socketErrorCode = "-10"
        private const val TAG = "MetricsMonitorListener"
    }

    /**
     * synchronizedMap makes each get, put and remove atomic, but the CallMetrics fields themselves
     * are written without locking.
     */
    private val callMetrics: MutableMap<Call, CallMetrics> = Collections.synchronizedMap(ArrayMap())

    /**
     * 根据异常、取消状态和http状态码得出上报的错误码
     */
    @SuppressLint("MissingPermission")
    private fun resolveErrorCode(ioe: IOException?, call: Call, httpCode: Int): String {
        // Branch order decides the result: cancellation wins even over a 200, and success needs
        // both no exception and a 2xx. A 404 with no exception gives "404". A 200 followed by a
        // SocketTimeoutException while reading the body skips the first three branches and gives
        // "-3".
        return when {
            call.isCanceled() -> canceledCode
            ioe == null && httpCode in 200..299 -> successCode
            ioe == null && httpCode > 0 -> httpCode.toString()
            ioe is ConnectTimeoutException -> connectTimeoutCode
            ioe is SocketTimeoutException -> socketTimeoutCode
            ioe is SSLException -> sslErrorCode
            ioe is SocketException -> socketErrorCode
            // An unknown host splits on connectivity: "-9" when no network is available, "-7"
            // otherwise.
            ioe is UnknownHostException -> {
                if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    unknownHostNoNetworkCode
                } else {
                    unknownHostCode
                }
            }
            else -> {
                // Reached for any other IOException, and also when there is no exception but
                // httpCode is still -1 (callEnd before any response headers), which gives "-8" or
                // "-2".
                if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    noNetworkCode
                } else {
                    networkErrorCode
                }
            }
        }
    }

    /**
     * Removing before reporting means any later event for this call finds no entry.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        callMetrics.remove(call)?.report()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        callMetrics.remove(call)?.report(ioe)
    }

    /**
     * Replaces any existing entry for the same call; the new CallMetrics takes its startTime at
     * this moment.
     */
    override fun callStart(call: Call) {
        callMetrics[call] = CallMetrics(call)
    }

    /**
     * A connect failure also closes the connect timing. On a retry, the next connectStart restarts
     * the clock and the last attempt's duration is the one kept.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        callMetrics[call]?.recordConnectEnd()
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        callMetrics[call]?.recordConnectEnd()
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        callMetrics[call]?.recordConnectStart()
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        callMetrics[call]?.recordDnsEnd()
    }

    override fun dnsStart(call: Call, domainName: String) {
        callMetrics[call]?.recordDnsStart()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        callMetrics[call]?.recordRequestBodyEnd(byteCount)
    }

    /**
     * Besides timing, this is where traceId is captured for the report.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        callMetrics[call]?.recordRequestHeadersEnd(request)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        callMetrics[call]?.recordRequestHeadersStart()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        callMetrics[call]?.recordResponseBodyEnd(byteCount)
    }

    override fun responseBodyStart(call: Call) {
        callMetrics[call]?.recordResponseBodyStart()
    }

    /**
     * The status is stored as soon as headers arrive, so resolveErrorCode sees it even if the body
     * later fails.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        callMetrics[call]?.setProtocol(response.protocol)
        callMetrics[call]?.setHttpCode(response.code)
    }

    /**
     * Inner so that report can call the outer resolveErrorCode. Every start field follows one
     * rule: a value above 0 means a start is pending, and the matching end consumes it.
     */
    private inner class CallMetrics(
        private val call: Call
    ) {

        /**
         * Set only inside report, from startTime to the moment of reporting.
         */
        private var callTime: Long = 0

        /**
         * dns开始时间
         */
        private var dnsStartTime = 0L

        /**
         * dns 持续时间
         */
        private var dnsDuration = 0L

        /**
         * 建立连接的开始时间
         */
        private var connectStartTime = 0L

        /**
         * 建立连接的持续时间
         */
        private var connectDuration = 0L

        /**
         * 请求开始时间
         */
        private var requestStartTime = 0L

        /**
         * 请求持续时间
         */
        private var requestDuration = 0L

        /**
         * 请求包数据大小
         */
        private var requestSize = 0L

        /**
         * 响应开始时间
         */
        private var responseStartTime = 0L

        /**
         * 响应持续时间
         */
        private var responseDuration = 0L

        /**
         * 响应数据大小
         */
        private var responseSize = 0L

        /**
         * 协议
         */
        private var protocol: Protocol? = null

        /**
         * elapsedRealtime counts from boot and ignores wall-clock changes, so durations stay valid
         * if the user changes the time.
         */
        private val startTime = SystemClock.elapsedRealtime()

        /**
         * Stays -1 when no response headers arrive; resolveErrorCode then falls through to the
         * exception or network branches.
         */
        private var httpCode: Int = -1

        private var traceId: String = ""


        /**
         * 记录连接结束
         */
        fun recordConnectEnd() {
            // The guard and the reset stop a second end with no new start from overwriting the
            // duration. Example: start 1000, end 1150 gives 150.
            if (connectStartTime > 0) {
                connectDuration = SystemClock.elapsedRealtime() - connectStartTime
                connectStartTime = 0L
            }
        }

        /**
         * 记录连接开始
         */
        fun recordConnectStart() {
            connectStartTime = SystemClock.elapsedRealtime()
        }

        /**
         * 记录dns结束
         */
        fun recordDnsEnd() {
            if (dnsStartTime > 0) {
                dnsDuration = SystemClock.elapsedRealtime() - dnsStartTime
                dnsStartTime = 0L
            }
        }

        /**
         * 记录dns开始
         */
        fun recordDnsStart() {
            dnsStartTime = SystemClock.elapsedRealtime()
        }

        /**
         * ioError is null when reached from callEnd and set when reached from callFailed. A phase
         * that never finished keeps a duration of 0.
         */
        fun report(ioError: IOException? = null) {
            try {
                if (startTime > 0) {
                    callTime = SystemClock.elapsedRealtime() - startTime
                }
                val errorCode = resolveErrorCode(ioError, call, httpCode)
                val monitorUrl = call.request().url.toString()
                val realUrl = UrlUtils.stripQuery(monitorUrl)
                // This map goes only to the debug log; the HiidoSDK call below carries just the
                // URL, callTime and errorCode.
                val extra = mapOf(
                    "dns" to dnsDuration.toString(),
                    "connect" to connectDuration.toString(),
                    "request" to requestDuration.toString(),
                    "reqSize" to requestSize.toString(),
                    "response" to responseDuration.toString(),
                    "respSize" to responseSize.toString(),
                    "code" to errorCode,
                    "httpCode" to httpCode.toString(),
                    "errMsg" to (ioError?.message ?: ""),
                    "traceId" to traceId,
                    "callTime" to callTime.toString(),
                    "country" to HttpParamHelper.getCountry(),
                    "requestProtocol" to if (EnvHosts.enabled) {
                        Protocol.HTTP_2.toString()
                    } else {
                        Protocol.HTTP_1_1.toString()
                    },
                    "protocol" to (protocol?.toString() ?: "")
                )
                HiidoSDK.instance().reportReturnCode(
                    50233, realUrl, callTime,
                    errorCode
                )
                Logger.debug(
                    TAG,
                    "report: URL:$realUrl Time: $callTime  Extra: $extra "
                )
            } catch (e: Throwable) {
                Logger.errorWithThrowable(TAG, "Connect Host Failed", e)
            }
        }

        /**
         * 记录请求体结束
         */
        fun recordRequestBodyEnd(byteCount: Long) {
            // Measures from headers start to body end, which overwrites the headers-only value;
            // requestSize counts body bytes only.
            if (requestStartTime > 0) {
                requestDuration = SystemClock.elapsedRealtime() - requestStartTime
                requestStartTime = 0L
                requestSize = byteCount
            }
        }

        /**
         * 记录请求头部
         */
        fun recordRequestHeadersEnd(request: Request) {
            // The start is not reset here, so a later body end measures headers plus body.
            // Example: headers start 100, headers end 110 gives 10; a body end at 150 then gives
            // 50.
            if (requestStartTime > 0) {
                requestDuration = SystemClock.elapsedRealtime() - requestStartTime
            }
            traceId = OkHttpEventLogger.getTraceId(request)
        }

        /**
         * 记录请求头开始
         */
        fun recordRequestHeadersStart() {
            requestStartTime = SystemClock.elapsedRealtime()
        }

        /**
         * Covers only the body; time spent waiting for response headers is not included.
         */
        fun recordResponseBodyEnd(byteCount: Long) {
            if (responseStartTime > 0) {
                responseDuration = SystemClock.elapsedRealtime() - responseStartTime
                responseStartTime = 0L
                responseSize = byteCount
            }
        }

        /**
         * 记录响应开始
         */
        fun recordResponseBodyStart() {
            responseStartTime = SystemClock.elapsedRealtime()
        }

        fun setProtocol(protocol: Protocol?) {
            this.protocol = protocol
        }

        fun setHttpCode(code: Int) {
            this.httpCode = code
        }
    }
}
