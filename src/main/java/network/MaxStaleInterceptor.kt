/*
 * Adds a max-stale directive to each outgoing request before passing it on, so a cache may answer
 * with a response up to maxAge seconds past expiry; maxAge is narrowed to Int for the builder.
 */
package network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * @maxAge        缓存时间
 * MaxStaleInterceptor 为请求添加 CacheControl
 */
internal class MaxStaleInterceptor(private var maxAge: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val cacheControl: CacheControl =
            CacheControl.Builder().maxStale(maxAge.toInt(), TimeUnit.SECONDS).build()
        request = request.newBuilder().cacheControl(cacheControl).build()
        return chain.proceed(request)
    }
}
