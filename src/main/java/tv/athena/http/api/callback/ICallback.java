package tv.athena.http.api.callback;

import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

public interface ICallback<T> {
    void onResponse(IResponse<T> response);

    void onFailure(IRequest<T> request, Throwable e);
}
