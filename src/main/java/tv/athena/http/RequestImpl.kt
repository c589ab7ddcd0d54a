/*
 * Holds one HTTP request's method, URL, headers, form parameters, body and multipart parts, and
 * hands itself to HttpManager to run. Headers, parameters and multipart lists stay null until
 * something is first added, so their getters may return null. The OkHttp Call is kept in call,
 * which cancel and isCanceled read.
 */
package tv.athena.http

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.Call
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T> : IUpLoadRequest<T> {

    private var method = "GET"
    private var url = ""

    private var headers: MutableMap<String, String>? = null
    private var body: Any? = null
    private var httpParams: MutableMap<String, String>? = null
    private var multiPartType: String? = null //上传 Multipart 类型
    private var multiPartBodies: MutableList<IMultipartBody>? = null

    internal var executed = false
    internal var timeout: Long = 0
    /**
     * This must be set before it is read; reading it first throws
     * UninitializedPropertyAccessException. HttpServiceImpl sets it in buildRequest and
     * invokeRequest.
     */
    internal lateinit var responseType: Type
    internal var call: Call? = null
    private var progressListener: IProgressListener? = null


    /**
     * Creates a LinkedHashMap on first use, so headers keep their insertion order.
     */
    private fun ensureHeaders() {
        headers ?: let {
            headers = LinkedHashMap()
        }
    }

    private fun ensureHttpParams() {
        httpParams ?: let {
            httpParams = LinkedHashMap()
        }
    }

    /**
     * A null value is ignored; an existing name is overwritten, so each header name holds one
     * value.
     */
    override fun addHeader(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureHeaders()
            headers?.put(name, value)
        }
        return this
    }

    override fun addHeaders(headers: Map<String, String>?): RequestImpl<T> {
        if (null != headers) {
            ensureHeaders()
            this.headers?.putAll(headers)
        }
        return this
    }

    /**
     * Follows the same rules as addHeader: null values are dropped and repeated names are
     * replaced.
     */
    override fun addHttpParam(name: String, value: String?): RequestImpl<T> {
        if (value != null) {
            ensureHttpParams()
            httpParams?.put(name, value)
        }
        return this
    }

    /**
     * Before a Call has been assigned there is nothing to cancel, and this returns false;
     * afterwards it returns the Call's canceled state.
     */
    override fun cancel(): Boolean {
        call?.cancel()
        return call?.isCanceled() ?: false
    }

    override fun addHttpParams(params: Map<String, String>?): RequestImpl<T> {
        if (null != params) {
            ensureHttpParams()
            httpParams?.putAll(params)
        }
        return this
    }


    /**
     * 添加上传文件
     * 支持添加单个文件，多个文件
     */
    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        // Parts are appended in order, and duplicates are kept.
        multiPartBodies ?: let {
            multiPartBodies = ArrayList()
        }
        multiPartBodies?.add(args)
        return this
    }

    fun addMultipartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        multiPartBodies ?: let {
            multiPartBodies = ArrayList()
        }
        multiPartBodies?.addAll(args)
        return this
    }

    fun getHttpParamMap() = httpParams

    fun getHeaderMap() = headers

    fun getBody() = body

    override fun getUrl(): String {
        return url
    }

    override fun isCanceled(): Boolean {
        return call?.isCanceled() ?: false
    }

    override fun getMethod(): String {
        return method
    }

    fun getMethodName() = method

    override fun setMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    override fun getHttpParam(name: String): String? {
        return httpParams?.get(name)
    }

    override fun getHttpParams(): MutableMap<String, String>? {
        return httpParams
    }

    override fun getHeader(name: String): String? {
        return headers?.get(name)
    }

    override fun getHeaders(): MutableMap<String, String>? {
        return headers
    }

    override fun setUrl(url: String): RequestImpl<T> {
        this.url = url
        return this
    }

    /**
     * Both enqueue and execute pass this request to HttpManager, which runs it; execute may return
     * null.
     */
    override fun enqueue(callback: ICallback<T>) {
        HttpManager.enqueue(this@RequestImpl, callback)
    }

    override fun execute(): IResponse<T>? {
        return HttpManager.execute(this@RequestImpl)
    }


    /**
     * 设置进度监听
     */
    override fun setProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.progressListener = progressListener
        return this
    }

    /**
     * The body, multipart parts and progress listener are left out of this text.
     */
    override fun toString(): String {
        return "RequestImpl(mUrl='$url', mMethod='$method', mHeaders=$headers, " +
                "mParams=$httpParams, mIsExecuted=$executed,  mMultiPartType=$multiPartType)"
    }


    fun setMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    fun getMultiPartType() = multiPartType

    fun getMultiPartBodies() = multiPartBodies

    fun getProgressListener() = progressListener

    fun getUrlString() = url

    /**
     * Takes a nullable value, so the builder can clear the body; setBody from the interface
     * accepts only a non-null value.
     */
    fun setBodyValue(value: Any?) {
        body = value
    }

    override fun setBody(body: Any) {
        this.body = body
    }

}
