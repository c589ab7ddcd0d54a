/*
 * Collects the URL, query parameters, headers, body and multipart parts for one RequestImpl. The
 * builder creates that request up front and fills it as setters are called; only the URL is
 * assembled at the end, in build.
 */
package tv.athena.http

import android.util.Log
import tv.athena.http.api.IMultipartBody

/**
 * 请求体构造
 */

class RequestBuilder2<T> {
    private var request: RequestImpl<T> = RequestImpl()
    private var overrideUrl: String? = null
    private var url = ""
    private val urlBuilder = StringBuilder()
    private val queryParams = StringBuilder()

    private fun buildUrl(): String {
        if (overrideUrl != null) {
            urlBuilder.append(overrideUrl)
        } else {
            urlBuilder.append(url)
        }
        if (queryParams.isNotEmpty()) {
            // A '?' is added when the URL has none; after an existing query an '&' separates the
            // new parameters.
            if (!urlBuilder.contains("?")) {
                urlBuilder.append("?")
            } else if (!urlBuilder.endsWith("?") && !urlBuilder.endsWith("&")) {
                urlBuilder.append("&")
            }
            urlBuilder.append(queryParams.deleteCharAt(queryParams.length - 1))
        }
        return urlBuilder.toString()
    }

    /**
     * Keys and values are appended exactly as given, with no URL encoding.
     */
    fun addQueryParams(params: Map<String, String>): RequestBuilder2<T> {
        params.forEach {
            queryParams.append(it.key).append("=").append(it.value).append("&")
        }
        return this
    }

    fun setUrl(url: String): RequestBuilder2<T> {
        Log.e("HttpService:", "builder   --url:$url")
        this.url = url
        return this
    }

    fun build(): RequestImpl<T> {
        request.setUrl(buildUrl())
        return request
    }

    fun addQueryParam(key: String, value: String): RequestBuilder2<T> {
        queryParams.append(key).append("=").append(value).append("&")
        return this
    }

    fun addHeader(key: String, value: String): RequestBuilder2<T> {
        this.request.addHeader(key, value)
        return this
    }

    fun addHeaders(headers: Map<String, String>): RequestBuilder2<T> {
        this.request.addHeaders(headers)
        return this
    }

    fun addMultipartBody(
        args: IMultipartBody
    ): RequestBuilder2<T> {
        this.request.addMultipartBody(args)
        return this
    }

    fun addMultipartBodies(
        multipartBodies: List<IMultipartBody>
    ): RequestBuilder2<T> {
        this.request.addMultipartBodies(multipartBodies)
        return this
    }

    fun addHttpParam(key: String, value: String): RequestBuilder2<T> {
        this.request.addHttpParam(key, value)
        return this
    }

    fun addHttpParams(params: Map<String, String>): RequestBuilder2<T> {
        this.request.addHttpParams(params)
        return this
    }

    fun setBody(body: Any): RequestBuilder2<T> {
        this.request.setBodyValue(body)
        return this
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained; a null value
     * makes buildUrl fall back to url.
     */
    fun setOverrideUrl(overrideUrl: String?) {
        this.overrideUrl = overrideUrl
    }

    fun setMethod(method: String): RequestBuilder2<T> {
        this.request.setMethod(method)
        return this
    }

    fun setMultiPartType(multiPartType: String): RequestBuilder2<T> {
        this.request.setMultiPartType(multiPartType)
        return this
    }
}
