package tv.athena.http.api;

import java.io.IOException;

/**
 * Sees each response, or the failure, with the milliseconds the request took.
 */
public interface IResponseInterceptor {
    void intercept(IRequest<?> request, IResponse<?> response, long costMillis, IOException e);
}
