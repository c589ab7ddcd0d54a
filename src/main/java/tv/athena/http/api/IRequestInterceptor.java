package tv.athena.http.api;

/**
 * Sees each request before it is sent; false stops it.
 */
public interface IRequestInterceptor {
    boolean intercept(IRequest<?> request);
}
