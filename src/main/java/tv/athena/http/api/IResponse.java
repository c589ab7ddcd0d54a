package tv.athena.http.api;

import java.util.Map;

/**
 * The answer to a request: status, headers and the body converted to the result type.
 */
public interface IResponse<T> {
    int getStatusCode();

    String getHeader(String name);

    Map<String, String> getHeaders();

    T getResult();
}
