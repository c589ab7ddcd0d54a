package tv.athena.http.api;

import java.util.Map;

import tv.athena.http.api.callback.ICallback;

/**
 * One HTTP request: its line, headers, params and body; run with enqueue or execute.
 */
public interface IRequest<T> {

    IRequest<T> addHeader(String name, String value);

    IRequest<T> addHeaders(Map<String, String> headers);

    IRequest<T> addHttpParam(String name, String value);

    IRequest<T> addHttpParams(Map<String, String> params);

    String getHeader(String name);

    Map<String, String> getHeaders();

    String getHttpParam(String name);

    Map<String, String> getHttpParams();

    String getUrl();

    IRequest<T> setUrl(String url);

    String getMethod();

    IRequest<T> setMethod(String method);

    void setBody(Object body);

    boolean cancel();

    boolean isCanceled();

    void enqueue(ICallback<T> callback);

    IResponse<T> execute();
}
