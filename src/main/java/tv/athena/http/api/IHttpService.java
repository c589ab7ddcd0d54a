package tv.athena.http.api;

import java.util.concurrent.TimeUnit;

/**
 * The HTTP service: builds requests, or implementations of annotated API interfaces, and holds
 * the settings every request shares.
 */
public interface IHttpService {

    <T> T create(Class<T> service);

    <T> IRequest<T> buildRequest(Class<T> resultType);

    IHttpConfig config();

    interface IHttpConfig {
        IHttpConfig putBaseUrlMapping(String key, String url);

        IHttpConfig convertToHttps(boolean convertToHttps);

        IHttpConfig setConnectTimeout(long timeout, TimeUnit unit);

        IHttpConfig addRequestAdapterFactory(RequestAdapter.Factory factory);

        IHttpConfig addRequestInterceptor(IRequestInterceptor... interceptors);

        IHttpConfig addResponseInterceptor(IResponseInterceptor... interceptors);

        IHttpConfig dns(IDns dns);

        IHttpConfig reportMatrixReturnCode(int sCode);

        IHttpConfig setCurrentRetryCount(int retryCount);

        IHttpConfig setCacheMaxAge(long maxAge);

        IHttpConfig useCache(boolean useCache);

        IHttpConfig useLog(boolean useLog);

        IHttpConfig readTimeout(long timeout, TimeUnit unit);

        IHttpConfig writeTimeout(long timeout, TimeUnit unit);

        IHttpService apply();
    }
}
