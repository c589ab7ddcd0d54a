/*
 * Repeats a request until the response is successful or the retry limit is reached, then returns
 * the last response.
 */
package net.landevex

import logging.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 *@description 失败重试
 */

class RetryInterceptor(private val maxRetries: Int = 2 /*默认重试次数*/) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var retryNum = 0

        // With the default of 2, at most three calls are made in total. An exception from proceed
        // leaves the loop without a retry.
        while ((response == null || !response.isSuccessful) && retryNum < maxRetries) {
            retryNum++
            Logger.infoFormat("RetryInterceptor", "intercept retry num ", retryNum)
            // The failed response is closed before retrying so its body and connection are
            // released.
            response?.close()
            response = chain.proceed(request)
        }

        return response
    }

    companion object
}
