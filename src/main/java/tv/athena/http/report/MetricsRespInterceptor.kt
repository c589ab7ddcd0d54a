package tv.athena.http.report

import logging.Logger
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import java.io.IOException

/**
 * Reports each request's return code and cost under the given metrics code.
 */
class MetricsRespInterceptor(private val sCode: Int) : IResponseInterceptor {
    override fun intercept(request: IRequest<*>?, response: IResponse<*>?, costMillis: Long, e: IOException?) {
        val code = response?.statusCode ?: -1
        Logger.info("HttpMetrics", "scode=$sCode url=${request?.url} code=$code cost=${costMillis}ms error=${e?.message}")
    }
}
