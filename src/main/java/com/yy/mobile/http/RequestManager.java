/*
 * Holds one process-wide request queue. instance() lazily creates the single manager, init builds
 * a disk cache and a request processor, installs a proxy-auth interceptor plus any caller
 * interceptors and starts the processor, and deInit stops it. Each submit method checks mInit and
 * the processor, builds a typed request and hands it to the processor, returning the request or
 * null when nothing was queued. get and post wrap the same flow in an RxJava Single whose raw
 * result is mapped through a ResponseParser. GET URLs come from getUrlWithQueryString, which
 * appends the caller's parameters and then any global parameters from the registered appender.
 */
package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.proxy.HttpProxyManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

public class RequestManager {
    /**
     * Created lazily by instance(); the constructor is private, so all callers share this one
     * object.
     */
    private static RequestManager mFactory;
    /**
     * Disk cache built in init; StringQueryRequest, cache clean and cache shrink requests are all
     * handed this same instance.
     */
    private Cache mCache;
    /**
     * The queue every submit method feeds; init replaces it and deInit stops it but keeps the
     * reference.
     */
    private RequestProcessor mCommonProcessor;
    /**
     * Gate checked by every submit method and by dump; init sets it true only after the processor
     * has started, and deInit sets it false.
     */
    private boolean mInit = false;
    /**
     * Optional source of parameters added to GET URLs; it is read again for each request, so a new
     * appender applies to requests built afterwards.
     */
    private GlobalRequestParameterAppender mGlobalRequestParameterAppender;

    private RequestManager() {
    }

    /**
     * deInit RequestManager.
     * 销毁 RequestManager。
     */
    public synchronized void deInit() {
        // Only the processor is stopped; mCache and the processor reference stay until a later
        // init replaces them.
        if (mCommonProcessor != null) {
            mCommonProcessor.stop();
        }

        // Clearing the flag makes the submit methods return null, and makes get and post fail,
        // even though the processor object still exists.
        mInit = false;
    }

    /**
     * dump the request in the processor
     * 导出 Processor 中的请求。
     */
    public String dump() {
        // Returns null before init or after deInit instead of asking the processor.
        if (mInit && mCommonProcessor != null) {
            return mCommonProcessor.dump();
        } else {
            return null;
        }
    }

    /**
     * submit a http get request.
     * 提交一个http的GET请求。
     *
     * @param url    request url, url中带的参数。
     * @param param  the params append into the url, url中带问号的参数。
     * @param parser result parser, 结果解析器。
     */
    public <T, R> Single<R> get(final String url, final RequestParam param, final ResponseParser<T, R>
        parser) {
        // Nothing is built or queued until the Single is subscribed; each subscription creates and
        // submits a fresh request, so subscribing twice sends two GETs.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                RequestParam globalParam = null;
                if (mGlobalRequestParameterAppender != null) {
                    globalParam = mGlobalRequestParameterAppender.getGlobalAppendRequestParam();
                }
                String combinedUrl = getUrlWithQueryString(url, param, globalParam);
                // Both listeners forward to the emitter, so the raw body becomes the Single's
                // value and a RequestError becomes its error.
                BaseRequest req = new StringQueryRequest<>(mCache, combinedUrl, new ResponseListener<T>() {
                    @Override
                    public void onResponse(final T t) {
                        emitter.onSuccess(t);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(final RequestError error) {
                        emitter.onError(error);
                    }
                });
                req.setPriority(Request.Priority.NORMAL);

                // A cache controller is taken only from params that also implement
                // CacheControlable; any other param leaves the request's own cache behaviour.
                if (param != null && param instanceof CacheControlable && ((CacheControlable) param)
                    .getCacheController() != null) {
                    req.setCacheController(((CacheControlable) param).getCacheController());
                }

                // When the manager is not initialised, the request is dropped and the returned
                // Single fails with an IllegalStateException.
                if (submitRequest(req) == null) {
                    emitter.onError(new IllegalStateException("RequestManager is not initialised"));
                }
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(final T t) throws Exception {
                // Runs only on success; an exception thrown by the parser reaches the subscriber
                // as the Single's error.
                return parser.parse(t);
            }
        });
    }

    /**
     * init the RequestManager, must be called when set debug before.<br>
     */
    public synchronized void init(Context context, String cacheDir) {
        // The one-element array holds only null, which the loop in the other init skips, so only
        // the proxy-auth interceptor is installed.
        init(context, cacheDir, new RequestIntercepter[]{null});
        mInit = true;
    }

    /**
     * get the RequestManager.
     */
    public synchronized static RequestManager instance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // manager.
        if (mFactory == null) {
            mFactory = new RequestManager();
        }
        return mFactory;
    }

    /**
     * submit a http post request.
     * 提交一个http的POST请求。
     *
     * @param url    request url, url中带的参数。
     * @param param  the params append into the body<br>, body中带的参数。
     * @param parser result parser, 结果解析器。
     */
    public <T, R> Single<R> post(final String url, final RequestParam param, final ResponseParser<T, R>
        parser) {
        // Same deferred Single as get, but the parameters go into the body, no global parameters
        // are added and no cache controller is applied.
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(final SingleEmitter<T> emitter) throws Exception {
                PostRequest<T> req = new PostRequest<>(url, param, new ResponseListener<T>() {
                    @Override
                    public void onResponse(final T t) {
                        emitter.onSuccess(t);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(final RequestError error) {
                        emitter.onError(error);
                    }
                });
                req.setPriority(Request.Priority.NORMAL);
                if (submitRequest(req) == null) {
                    emitter.onError(new IllegalStateException("RequestManager is not initialised"));
                }
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(final T t) throws Exception {
                return parser.parse(t);
            }
        });
    }

    /**
     * submit a Multi-part + file upload request.<br>
     * 提交一个Multi-part + 文件上传的请求。
     *
     * @param url      request url, url中带的参数。
     * @param param    the params append into the body<br>, body中带的参数。
     * @param listener result callback, 结果回调。
     */
    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String>
        listener, ResponseErrorListener errorListener) {
        MultipartPostRequest<String> request = null;
        // Returns null without queuing when the manager is not initialised or when url, param or
        // either listener is null.
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            request = new MultipartPostRequest<String>(url, param, listener, errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * submit a Multi-part + file upload request.<br>
     * 提交一个Multi-part + 文件上传的请求。
     *
     * @param url      request url, url中带的参数。
     * @param param    the params append into the body<br>, body中带的参数。
     * @param listener result callback, 结果回调。
     */
    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String>
        listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        MultipartPostRequest<String> request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            // progressListener is not checked, so null is passed through to the request.
            request = new MultipartPostRequest<String>(url, param, listener, errorListener, progressListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Shared path for get and post: it returns the same request once queued, or null when not
     * initialised, which those callers turn into an IllegalStateException.
     */
    public Request submitRequest(Request request) {
        if (mInit && mCommonProcessor != null) {
            mCommonProcessor.add(request);
            return request;
        }
        return null;
    }

    /**
     * submit a http get request.
     * 提交一个http的GET请求。
     *
     * @param url      request url, url中带的参数。
     * @param param    the params append into the url, url中带问号的参数。
     * @param listener result callback, 结果回调。
     */
    public StringQueryRequest submitStringQueryRequest(String url, RequestParam param, ResponseListener<String>
        listener, ResponseErrorListener errorListener) {
        // Delegates with highPriorityFlag false, so the request runs at NORMAL priority.
        return submitStringQueryRequest(url, param, false, listener, errorListener);
    }

    /**
     * submit a http get request.
     * 提交一个http的GET请求。
     *
     * @param url              request url, url中带的参数。
     * @param param            the params append into the url, url中带问号的参数。
     * @param highPriorityFlag true:high priority httprequest, false:normal request
     * @param listener         result callback, 结果回调。
     */
    public StringQueryRequest submitStringQueryRequest(String url, RequestParam param, boolean highPriorityFlag,
                                                       ResponseListener<String> listener, ResponseErrorListener
                                                           errorListener) {
        StringQueryRequest request = null;
        // Unlike the multipart methods, param may be null here; only url and both listeners are
        // required.
        if (mInit && mCommonProcessor != null && url != null && listener != null && errorListener != null) {
            RequestParam globalParam = null;
            if (mGlobalRequestParameterAppender != null) {
                globalParam = mGlobalRequestParameterAppender.getGlobalAppendRequestParam();
            }
            // As in get, global parameters are appended after the caller's.
            String combinedUrl = getUrlWithQueryString(url, param, globalParam);
            request = new StringQueryRequest(mCache, combinedUrl, listener, errorListener);
            request.setPriority(highPriorityFlag ? Request.Priority.HIGH : Request.Priority.NORMAL);

            // The cache controller is read straight from RequestParam here, without the
            // CacheControlable check that get makes.
            if (param != null && param.getCacheController() != null) {
                request.setCacheController(param.getCacheController());
            }

            mCommonProcessor.add(request);
        }
        return request;
    }

    public CacheCleanRequest submitCacheCleanRequest(ResponseListener<Object> listener, ResponseErrorListener
        errorListener) {
        CacheCleanRequest request = null;
        if (mInit && mCommonProcessor != null && listener != null && errorListener != null) {
            // The request is given the shared mCache, the same cache passed to each
            // StringQueryRequest.
            request = new CacheCleanRequest(mCache, listener, errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    public CacheShrinkRequest submitCacheShrinkRequest(ResponseListener<Object> listener, ResponseErrorListener
        errorListener) {
        CacheShrinkRequest request = null;
        if (mInit && mCommonProcessor != null && listener != null && errorListener != null) {
            request = new CacheShrinkRequest(mCache, listener, errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * When addFlag is false, the processor's handler is cleared before the request is added.
     */
    public MultipartPostRequest submitCrashReportRequest(String url, RequestParam param, ResponseListener<String>
        listener, ResponseErrorListener errorListener, boolean addFlag) {
        MultipartPostRequest<String> request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            request = new MultipartPostRequest<String>(url, param, listener, errorListener);
            // These log lines are written only when HttpLog reports debug mode.
            if (HttpLog.isDebug()) {
                HttpLog.d("submitCrashReportRequest add1");
            }
            if (addFlag) {
                if (HttpLog.isDebug()) {
                    HttpLog.d("submitCrashReportRequest add2");
                }
                mCommonProcessor.add(request);
            } else {
                mCommonProcessor.setHandler(null);
                mCommonProcessor.add(request);
            }
        }
        return request;
    }

    public Cache getCache() {
        return mCache;
    }

    public RequestProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    public boolean isInit() {
        return mInit;
    }

    /**
     * 将多个queryString拼接成请求地址
     */
    public static String getUrlWithQueryString(final String url, final RequestParam... requestParams) {
        String realUrl = url;
        // A null or empty varargs array returns url unchanged; otherwise the params are applied in
        // order, so the first non-empty one adds '?' and later ones add '&'.
        if (requestParams != null && requestParams.length > 0) {
            for (final RequestParam param : requestParams) {
                realUrl = getUrlWithQueryString(realUrl, param);
            }
        }
        return realUrl;
    }

    /**
     * 将queryString拼接成请求地址
     */
    public static String getUrlWithQueryString(final String url, final RequestParam param) {
        String realUrl = url;
        // A null param, or one whose parameter string is null or empty, leaves the URL as it is.
        if (param != null) {
            String str = param.getParamString();
            if (str != null && str.length() > 0) {
                if (realUrl.indexOf('?') == -1) {
                    realUrl = realUrl + '?' + str;
                } else {
                    realUrl = realUrl + '&' + str;
                }
            }
        }

        return realUrl;
    }

    /**
     * init the RequestManager, must be called when set debug before.<br>
     */
    public synchronized void init(Context context, String cacheDir, RequestIntercepter... intercepters) {
        // The cache is created under the directory derived from context and cacheDir and
        // initialised before the processor starts, so it is set up before any queued request can
        // reach it.
        mCache = new DiskCache(DiskCache.getCacheDir(context, cacheDir), 5242880L, 0.2F);
        mCache.initialize();
        // A new processor replaces any earlier one, along with its interceptors.
        mCommonProcessor = new DefaultRequestProcessor(1, "Http_");
        // Registered before any caller interceptors; it sets the proxy authentication header on
        // each request passed to it and always returns true.
        mCommonProcessor.addRequestIntercepter(new RequestIntercepter() {
            @Override
            public boolean onIntercept(Request req) {
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(req);
                return true;
            }
        });

        // Null entries are skipped, so an array holding only nulls adds no interceptor.
        if (intercepters != null) {
            for (RequestIntercepter requestIntercepter : intercepters) {
                if (requestIntercepter != null)
                    mCommonProcessor.addRequestIntercepter(requestIntercepter);
            }
        }
        // Debug mode comes from BasicConfig and is set before the processor starts.
        mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
        mCommonProcessor.start();
        // Set last, so on a first init no submit method can queue a request before the processor
        // has started.
        mInit = true;
    }

    /**
     * submit a Multi-part + file upload request.<br>
     * 提交一个Multi-part + 文件上传的请求。
     *
     * @param url      request url, url中带的参数。
     * @param param    the params append into the body<br>, body中带的参数。
     * @param listener result callback, 结果回调。
     */
    public MultipartPostRequest submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String>
        listener, ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy policy) {
        MultipartPostRequest<String> request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            request = new MultipartPostRequest<String>(url, param, listener, errorListener, progressListener, policy);
            // This overload also sets the proxy authentication header on the request itself before
            // queueing it.
            HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
            mCommonProcessor.add(request);
        }
        return request;
    }

    public StringPostRequest submitStringPostJsonRequest(String url, String jsonStr, String contentType,
                                                         RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener) {
        StringPostRequest<String> request = null;
        // param is required even though the body comes from jsonStr; contentType is stored exactly
        // as given.
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            request = new StringPostRequest<String>(url, param, listener, errorListener);
            request.setContentType(contentType);
            request.setString(jsonStr);
            mCommonProcessor.add(request);
        }
        return request;
    }

    public StringPostRequest submitStringPostJsonRequest(String url, String jsonStr, RequestParam param,
                                                         ResponseListener<String>
                                                             listener, ResponseErrorListener errorListener) {
        StringPostRequest<String> request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null && listener != null && errorListener !=
            null) {
            request = new StringPostRequest<String>(url, param, listener, errorListener);
            // Same as the overload above with the type fixed to application/json;
            // StringPostRequest adds the charset when it builds the OkHttp body.
            request.setContentType("application/json");
            request.setString(jsonStr);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Passing null removes the appender, after which no global parameters are added.
     */
    public void setGlobalRequestParameterAppender(GlobalRequestParameterAppender appender) {
        mGlobalRequestParameterAppender = appender;
    }

    /**
     * Returning null from getGlobalAppendRequestParam adds nothing, because getUrlWithQueryString
     * skips null params.
     */
    public interface GlobalRequestParameterAppender {
        RequestParam getGlobalAppendRequestParam();
    }
}
