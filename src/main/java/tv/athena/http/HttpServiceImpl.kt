/*
 * Turns annotated service interfaces into HTTP requests and holds the client settings they share.
 * create returns a dynamic proxy whose calls go to invokeRequest. That method feeds method and
 * parameter annotations into a RequestBuilder2, builds a RequestImpl, sets its response type from
 * the generic return type, and passes it to the first RequestAdapter factory that accepts that
 * type. Settings change through the HttpServiceConfig returned by config, whose setters write
 * straight into this object's fields; apply registers the instance with HttpManager.
 */
package tv.athena.http

import android.util.Log
import app.httpapi.HttpRequestAnnotationParser
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor
import tv.athena.http.api.IResponseInterceptor
import tv.athena.http.api.RequestAdapter
import tv.athena.http.report.MetricsRespInterceptor
import tv.athena.util.ClazzTypeUtils

@ServiceRegister(serviceInterface = IHttpService::class)
class HttpServiceImpl : IHttpService, AxisLifecycle {

    internal var convertToHttps = false

    /**
     * Null until putBaseUrlMapping first creates it; it is passed, possibly null, to the
     * request-line parser on every proxied call.
     */
    internal var baseUrlMapping: MutableMap<String, String>? = null
        set(value) {
            field = value
        }

    /**
     * Order matters: findRequestAdapter asks factories from index 0 up and takes the first
     * non-null adapter, so the two added in init are consulted before any added through config.
     */
    internal val requestAdapterFactories =
        Collections.synchronizedList(ArrayList<RequestAdapter.Factory>())
    internal val requestInterceptors = Collections.synchronizedList(ArrayList<IRequestInterceptor>())
    internal val responseInterceptors =
        Collections.synchronizedList(ArrayList<IResponseInterceptor>())

    internal var useLog = false
    internal var dns: IDns? = null
    internal var retryCount: Int = 0
    internal var useCache = false
    internal var cacheMaxAge: Long = 0L
    /**
     * Connect, read and write timeouts are held in milliseconds (10 s by default). Their setters
     * convert with unit.toMillis.
     */
    internal var connectTimeout = 10L * 1000
    internal var readTimeout = 10L * 1000
    internal var writeTimeout = 10L * 1000

    /**
     * The default factory ends up at index 0 and the coroutine factory at index 1.
     */
    init {
        requestAdapterFactories.add(DefaultRequestAdapterFactory())
        requestAdapterFactories.add(CoroutineCallAdapterFactory.create())

    }

    /**
     * Setters take effect on the service immediately, before apply is called; apply only registers
     * the instance with HttpManager. Every config() call makes a new wrapper over the same service
     * instance.
     */
    class HttpServiceConfig(private val httpService: HttpServiceImpl) :
        IHttpService.IHttpConfig {
        override fun putBaseUrlMapping(key: String, url: String): HttpServiceConfig {
            // Created lazily as a synchronized LinkedHashMap, so keys keep insertion order;
            // putting an existing key replaces its URL.
            if (null == httpService.baseUrlMapping) {
                httpService.baseUrlMapping =
                    Collections.synchronizedMap(LinkedHashMap<String, String>())
            }
            httpService.baseUrlMapping?.put(key, url)
            return this
        }

        override fun convertToHttps(convertToHttps: Boolean): HttpServiceConfig {
            httpService.convertToHttps = convertToHttps
            return this
        }

        override fun setConnectTimeout(
            connTimeOut: Long,
            unit: TimeUnit
        ): IHttpService.IHttpConfig {
            // For example, setConnectTimeout(5, TimeUnit.SECONDS) stores 5000.
            httpService.connectTimeout = unit.toMillis(connTimeOut)
            return this
        }

        override fun addRequestAdapterFactory(requestAdapterFactory: RequestAdapter.Factory): HttpServiceConfig {
            httpService.requestAdapterFactories.add(requestAdapterFactory)
            return this
        }

        override fun addRequestInterceptor(vararg requestInterceptor: IRequestInterceptor): HttpServiceConfig {
            httpService.requestInterceptors.addAll(requestInterceptor)
            return this
        }

        override fun addResponseInterceptor(vararg interceptor: IResponseInterceptor): HttpServiceConfig {
            httpService.responseInterceptors.addAll(interceptor)
            return this
        }

        override fun dns(dns: IDns): HttpServiceConfig {
            httpService.dns = dns
            return this
        }

        /**
         * Appends one more MetricsRespInterceptor on each call; interceptors added earlier stay in
         * the list.
         */
        override fun reportMatrixReturnCode(sCode: Int): HttpServiceConfig {
            httpService.responseInterceptors.add(MetricsRespInterceptor(sCode))
            return this
        }

        override fun setCurrentRetryCount(retryCount: Int): HttpServiceConfig {
            httpService.retryCount = retryCount
            return this
        }

        override fun setCacheMaxAge(maxAge: Long): HttpServiceConfig {
            httpService.cacheMaxAge = maxAge
            return this
        }

        override fun useCache(useCache: Boolean): HttpServiceConfig {
            httpService.useCache = useCache
            return this
        }

        override fun useLog(useLog: Boolean): HttpServiceConfig {
            httpService.useLog = useLog
            return this
        }

        override fun readTimeout(timeout: Long, unit: TimeUnit): HttpServiceConfig {
            httpService.readTimeout = unit.toMillis(timeout)
            return this
        }

        override fun writeTimeout(timeout: Long, unit: TimeUnit): HttpServiceConfig {
            httpService.writeTimeout = unit.toMillis(timeout)
            return this
        }

        override fun apply(): IHttpService {
            HttpManager.setHttpService(httpService)
            return httpService
        }

    }

    /**
     * Method annotations are applied first, then each parameter's annotations together with its
     * generic type and the argument at the same index. The adapter is chosen by the generic return
     * type and converts the built request into the value the interface method returns.
     */
    private fun invokeRequest(method: Method, args: Array<Any?>?): Any {
        val startTime = System.currentTimeMillis()
        val methodAnnotations = method.annotations
        val methodParameterAnnotationArrays = method.parameterAnnotations

        val genericParameterTypes = method.genericParameterTypes
        val builder = RequestBuilder2<Any>()
        for (methodAnnotation in methodAnnotations) {
            HttpRequestAnnotationParser.applyRequestLine(
                builder, methodAnnotation, baseUrlMapping,
                convertToHttps
            )
        }

        val count = methodParameterAnnotationArrays.size
        for (p in 0 until count) {
            val parameterAnnotations = methodParameterAnnotationArrays[p]
            val parameterType = genericParameterTypes[p]
            // The proxy passes null args for a method with no parameters; count is then 0, so no
            // parameter is skipped.
            args?.let {
                HttpRequestAnnotationParser
                    .applyParameterAnnotations(
                        builder,
                        parameterAnnotations, parameterType, it[p]
                    )
            }
        }

        val returnType = method.genericReturnType
        val request = builder.build()
        request.responseType = ClazzTypeUtils.getCallResponseType(returnType)

        Log.d("HttpService", "cost = " + (System.currentTimeMillis() - startTime) + " ")
        val callAdapter =
            getCallAdapter<Any, Any>(returnType, methodAnnotations)
        return callAdapter.adapt(request)
    }

    /**
     * indexOf gives -1 when skipPast is null or absent, so the search starts at 0; with [Default,
     * Coroutine] and skipPast = Default, only Coroutine is asked. When no factory returns an
     * adapter, an IllegalArgumentException is thrown.
     */
    private fun <R, T> findRequestAdapter(
        skipPast: RequestAdapter.Factory?, returnType: Type,
        annotations: Array<Annotation>
    ): RequestAdapter<R, T> {
        val start = requestAdapterFactories.indexOf(skipPast) + 1
        val count = requestAdapterFactories.size
        for (i in start until count) {
            val adapter = requestAdapterFactories[i]
                .get(returnType, annotations, this)
            if (adapter != null) {
                return adapter as RequestAdapter<R, T>
            }
        }

        throw IllegalArgumentException(
            "Could not find request adapter "
        )
    }

    private fun <R, T> getCallAdapter(
        returnType: Type,
        annotations: Array<Annotation>
    ): RequestAdapter<R, T> {
        return findRequestAdapter<R, T>(null, returnType, annotations)
    }

    /**
     * Bypasses the proxy and annotations: only responseType is set, so the URL stays empty and the
     * method stays GET until the caller sets them.
     */
    override fun <T> buildRequest(resultType: Class<T>): IRequest<T> {
        val request = RequestImpl<T>()
        request.responseType = resultType
        return request
    }

    override fun <T> create(service: Class<T>): T {
        ClazzTypeUtils.validateServiceInterface(service)
        return Proxy.newProxyInstance(
            service.classLoader, arrayOf<Class<*>>(service),
            object : InvocationHandler {
                // Methods declared on Any, such as toString or equals, run against this handler
                // object instead of the proxy and never become requests.
                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any {
                    if (method.declaringClass == Any::class.java) {
                        return method.invoke(this, *(args ?: arrayOf<Any?>()))
                    }
                    return invokeRequest(
                        method,
                        args
                    )
                }
            }
        ) as T
    }

    override fun config(): IHttpService.IHttpConfig {
        return HttpServiceConfig(this)
    }

    override fun init() {
    }

    override fun unInit() {
    }

}
