package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * MaxAgeInterceptor 设置缓存时间
 * @maxAge  时间
 */
internal class MaxAgeInterceptor(private var maxAge: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse: Response = chain.proceed(chain.request())
        // The header value is built from maxAge. For example, 60 gives "public, max-age=60".
        return originalResponse.newBuilder() // in case it's set
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .header("Cache-Control", "public, max-age=$maxAge")
            .build()
    }
}
