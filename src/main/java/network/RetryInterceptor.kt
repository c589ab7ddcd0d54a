/*
 * Repeats a request while its response is unsuccessful, calling the rest of the chain at most
 * maxRetry times in all; for example, maxRetry = 3 gives the first call plus two retries, and 0 or
 * 1 gives no retry.
 */
package network

import android.content.Context
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.http.HttpManager
import app.AppContext
import tv.athena.util.NetworkUtils

/**
 * RetryInterceptor 请求失败重试机制
 */
internal class RetryInterceptor(maxRetry: Int) : Interceptor {
    private val maxRetry: Int

    init {
        this.maxRetry = maxRetry
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var i = 1
        val request = chain.request()
        var response: Response = chain.proceed(request)
        Log.d(HttpManager.getTag(), "RetryInterceptor = $i response = $response")
        // With no app context, the retry loop is skipped and the first response is returned.
        val context: Context? = AppContext.getContext()
        if (context != null) {
            // Stops once response.isSuccessful is true or the network is unavailable.
            while (NetworkUtils.isNetworkAvailable(context) && !response.isSuccessful && i < maxRetry) {
                i++
                Log.d(HttpManager.getTag(), "RetryInterceptor = $i response = $response")
                // Closed before the next attempt so that its body is released.
                response.close()
                response = chain.proceed(request)
            }
        }
        return response
    }
}
