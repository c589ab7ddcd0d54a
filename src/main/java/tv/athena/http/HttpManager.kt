package tv.athena.http

import android.util.Log
import logging.Logger
import network.ProxyDnsResolver
import network.MaxAgeInterceptor
import network.MaxStaleInterceptor
import network.RetryInterceptor
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.exception.HttpException
import app.AppContext
import tv.athena.util.StorageUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Builds and runs OkHttp calls for [RequestImpl]s, passing them through the
 * request and response interceptors of the configured [HttpServiceImpl].
 */
object HttpManager {
    private var TAG = "HttpManager"
    private val TEXT_MEDIA_TYPE = "text/plain; charset=utf-8".toMediaTypeOrNull()
    private val STREAM_MEDIA_TYPE = "application/octet-stream".toMediaTypeOrNull()
    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()
    /**
     * Set only through setHttpService; any request or initClient call before that throws
     * UninitializedPropertyAccessException, because both read this service's interceptors and
     * settings.
     */
    lateinit var mHttpService: HttpServiceImpl
    /**
     * Rebuilt by initClient each time the service is set, so calls created earlier keep the client
     * they were built with.
     */
    lateinit var mOkHttpClient: OkHttpClient

    /**
     * Headers are added rather than set, so repeated keys would produce repeated header lines. The
     * method name and body go to OkHttp together, and OkHttp rejects a null body for methods such
     * as POST or PUT, so those requests need one of the body sources that buildRequestBody checks.
     */
    private fun <T> buildCall(request: RequestImpl<T>): Call {
        val builder = Request.Builder()
        builder.url(request.getUrlString())
        val headerMap = request.getHeaderMap()
        headerMap?.forEach {
            builder.addHeader(it.key, it.value)
        }
        val method = request.getMethodName()
        var requestBody = buildRequestBody(request)
        builder.method(method, requestBody)
        return mOkHttpClient.newCall(builder.build())
    }

    /**
     * Body sources are checked in a fixed order: multipart parts win over the parameter map, and
     * the parameter map wins over a raw body. A request with both parts and parameters becomes one
     * multipart body that carries the parameters as text fields.
     */
    private fun <T> buildRequestBody(request: RequestImpl<T>): RequestBody? {
        val requestBody: RequestBody? =
                if (request.getMultiPartBodies() != null) {
                    buildMultipartBody(request)
                } else if (request.getHttpParamMap() != null) {
                    buildFormBody(request)
                } else if (request.getBody() != null) {
                    convertBody(request)
                } else {
                    null
                }
        // Wrapping happens after the body is chosen, so progress is reported for whichever of the
        // three kinds was built.
        if (request.getProgressListener() != null && requestBody != null) {
            return ProgressRequestBody(requestBody, request.getProgressListener())
        }
        return requestBody
    }

    private fun <T> buildFormBody(request: RequestImpl<T>): RequestBody {
        val bodyBuilder = FormBody.Builder()
        request.getHttpParamMap()?.forEach { (key, value) ->
            bodyBuilder.add(key, value)
        }
        return bodyBuilder.build()
    }

    private fun <T> buildMultipartBody(request: RequestImpl<T>): RequestBody {
        val multiBuilder = MultipartBody.Builder()
        // If the type string does not parse, the builder keeps its own default type.
        val multiPartType = request.getMultiPartType()?.toMediaTypeOrNull()
        if (multiPartType != null) {
            multiBuilder.setType(multiPartType)
        }
        request.getMultiPartBodies()?.forEach {
            // Each part streams its file under the part's own mime type. A mime type that does not
            // parse gives a part with no content type.
            val bod = RequestBody.create(it.mimeType.toMediaTypeOrNull(), it.file)
            multiBuilder.addFormDataPart(it.name, it.fileName, bod)
        }
        request.getHttpParamMap()?.forEach { (s, s1) ->
            multiBuilder.addFormDataPart(s, s1)
        }
        return multiBuilder.build()
    }

    private fun convertBody(request: RequestImpl<*>): RequestBody {
        val body = request.getBody()
        // An explicit Content-Type header always overrides the per-type defaults below; without
        // one, each branch falls back to its own media type.
        val headerContentType = request.getHeader("Content-Type")
        val mediaType: MediaType? = if (headerContentType != null) {
            headerContentType.toMediaTypeOrNull()
        } else {
            null
        }
        return when (body) {
            is String -> {
                // A string such as "[1,2]" fails JSONObject, passes JSONArray, and is sent as
                // JSON, while "hello" fails both and is sent as plain text.
                if (isJson(body)) {
                    RequestBody.create(mediaType
                            ?: JSON_MEDIA_TYPE, body.toString())
                } else {
                    RequestBody.create(mediaType ?: TEXT_MEDIA_TYPE, body)
                }
            }
            is ByteString -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, body)
            }
            is File -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, body)
            }
            is ByteArray -> {
                RequestBody.create(mediaType ?: STREAM_MEDIA_TYPE, body)
            }
            is JSONObject, is JSONArray -> {
                RequestBody.create(mediaType ?: JSON_MEDIA_TYPE, body.toString())
            }
            is RequestBody -> {
                body
            }
            else -> {
                // Any other object is sent as its toString() text, with the header's media type or
                // none.
                RequestBody.create(mediaType, body.toString())
            }
        }
    }

    /**
     * Parsing is the only test, so the whole string is parsed once here and again when it is sent.
     * Any exception from either constructor counts as "not JSON".
     */
    private fun isJson(str: String): Boolean {
        var result = false
        try {
            JSONObject(str)
            result = true
        } catch (e: Exception) {
            try {
                JSONArray(str)
                result = true
            } catch (e1: Exception) {
            }
        }
        return result
    }

    /**
     * Interceptors run in list order, and the first one returning false stops the rest; in that
     * case the request is not marked executed and no start time is recorded.
     */
    private fun <T> runRequestInterceptors(request: RequestImpl<T>): Boolean {
        for (interceptor in mHttpService.requestInterceptors) {
            if (!interceptor.intercept(request)) {
                return false
            }
        }
        request.executed = true
        // The field holds the start time, not a duration; runResponseInterceptors subtracts it
        // from the current time to report elapsed milliseconds.
        request.timeout = System.currentTimeMillis()
        Log.i(TAG, "Request = $request ")
        return true
    }

    private fun <T> runResponseInterceptors(request: RequestImpl<T>, response: HttpResponse<*>?, e: IOException?) {
        for (interceptor in mHttpService.responseInterceptors) {
            interceptor.intercept(request, response, System.currentTimeMillis() - request.timeout, e)
        }
    }

    /**
     * With a null response, the result has only its response type set, but the response
     * interceptors still run on it.
     */
    private fun <T> buildResponse(request: RequestImpl<T>, response: Response?): HttpResponse<T> {
        val httpResponse = HttpResponse<T>(request.responseType)
        if (response != null) {
            httpResponse.setStatusCode(response.code)
            httpResponse.setBody(response.body)
            httpResponse.setRequest(request)
            val responseHeaders = response.headers
            if (responseHeaders != null) {
                val headerMap = responseHeaders.toMultimap()
                if (headerMap != null) {
                    for ((key, value) in headerMap) {
                        // toMultimap groups repeated headers under one name, and only the first
                        // value is kept, so a second Set-Cookie, for example, is dropped.
                        httpResponse.getHeaders().put(key, value[0])
                    }
                }
            }
        }
        runResponseInterceptors(request, httpResponse, null)
        return httpResponse
    }

    /**
     * On the asynchronous path, both outcomes run on OkHttp's dispatcher threads, not the caller's
     * thread. A request stopped by an interceptor fails at once with code -1 and never reaches the
     * network.
     */
    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        if (!runRequestInterceptors(requestImpl)) {
            callback.onFailure(requestImpl, HttpException(-1,
                    "requestInterceptors make this request stop "))
            return
        }
        requestImpl.call = buildCall(requestImpl)
        requestImpl.call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Transport failures reach the response interceptors with a null response and the
                // IOException, and no HttpResponse is built.
                Log.w(TAG, "onFailure =  $requestImpl Error  = ${e?.message}")
                runResponseInterceptors<T>(requestImpl, null, e)
                callback.onFailure(requestImpl, e)
            }

            override fun onResponse(call: Call, response: Response) {
                val httpResponse: HttpResponse<T> = buildResponse(requestImpl, response)
                Log.i(TAG, "onResponse, ${response.code} ${response.message}")
                // Only 2xx codes count as success. A 404, for example, still runs the response
                // interceptors inside buildResponse and then goes to onFailure as an
                // HttpException(404, message).
                if (httpResponse.getStatusCode() in 200..299) {
                    callback.onResponse(httpResponse)
                } else {
                    val exception = if (response != null) {
                        HttpException(response.code, response.message)
                    } else {
                        null
                    }
                    callback.onFailure(requestImpl, exception)
                }
            }
        })
    }

    /**
     * This call blocks the calling thread. It returns null both when an interceptor stops the
     * request and when the call or buildResponse throws; in the throwing case the response
     * interceptors are not run. Non-2xx responses are returned as normal results.
     */
    fun <T> execute(request: RequestImpl<T>): IResponse<T>? {
        if (!runRequestInterceptors(request)) {
            return null
        }
        request.call = buildCall(request)
        var httpResponse: HttpResponse<T>? = null
        try {
            httpResponse = buildResponse(request, request.call?.execute())
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "execute onResponse()->  :HTTP ERROR  ", e)
        }
        return httpResponse
    }

    /**
     * The client is rebuilt from the new service's settings every time, so this must run before
     * the first enqueue or execute.
     */
    fun setHttpService(httpService: HttpServiceImpl) {
        HttpManager.mHttpService = httpService
        initClient()
    }

    /**
     * init okhttp Client (step 1): dns  timeout
     *            Client (step 2): cache ,log  Interceptor
     *            Client (step 3): not cookie
     */
    fun initClient() {
        val builder = OkHttpClient.Builder()
                .followRedirects(true)
                .retryOnConnectionFailure(true)
                .connectTimeout(mHttpService.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mHttpService.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(mHttpService.writeTimeout, TimeUnit.MILLISECONDS)

        //add dns convert
        mHttpService.dns?.let {
            // DNS lookups go through ProxyDnsResolver only when the service supplies a resolver;
            // otherwise OkHttp's default DNS is used.
            DnsSetter.dns(builder, ProxyDnsResolver(it))
        }
        //add retry interceptor
        if (mHttpService.retryCount > 0) {
            // Application interceptors run in the order they are added, so retry wraps the
            // cache-stale and logging interceptors added below.
            builder.addInterceptor(RetryInterceptor(mHttpService.retryCount))
        }
        //add network Cache
        if (mHttpService.useCache) {
            Log.d(TAG, "network cache filePath " + StorageUtils.getNetworkCachePath(AppContext.getContext()))
            val cacheFile = File(StorageUtils.getNetworkCachePath(AppContext.getContext()).toString(), "network")
            // The cache directory is a "network" subfolder of the storage path, capped at 10 ×
            // 1024 × 1024 = 10,485,760 bytes.
            builder.cache(Cache(cacheFile, 10 * 1024 * 1024L)) //10Mb
            // Both cache interceptors receive the same cacheMaxAge value. One is installed as a
            // network interceptor and sees only responses that come from the network, while the
            // other is an application interceptor and sees every request.
            builder.addNetworkInterceptor(MaxAgeInterceptor(mHttpService.cacheMaxAge))
            builder.addInterceptor(MaxStaleInterceptor(mHttpService.cacheMaxAge))
        }
        //add Log Interceptor
        if (mHttpService.useLog) {
            val loggingInterceptor = HttpLoggingInterceptor(HttpLogger)
            // BASIC level logs request and response lines only, with no headers or bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            builder.addInterceptor(loggingInterceptor)
        }
        mOkHttpClient = builder.build()
    }

    private object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // The leading space is added to every logged line.
            Logger.debug("HttpLog", " $message")
        }
    }

    fun getTag(): String {
        return TAG
    }
}
