/*
 * Builds one reactive pipeline per instance: the subclass's request, a response check, a cache
 * save on success and a cache fallback on error. The constructor calls the abstract createRequest,
 * so a subclass must be ready to build its request before its own constructor body runs.
 * getObservable returns that same chain each time.
 */
package com.vi.minivideo.main.camera.edit.repo;

import com.vi.basesdk.http.HttpResult;
import com.vi.basesdk.http.exception.ServerException;

import io.reactivex.Observable;

public abstract class RemoteFetch<R extends HttpResult> {

    private Observable<R> observable;

    public RemoteFetch() {
        // Order matters: the check runs before doOnNext, so only accepted responses are saved, and
        // onErrorReturn comes last so it catches request, check and save failures alike.
        this.observable = createRequest()
                .map(RemoteFetch::checkResponse)
                .doOnNext(this::saveResult)
                .onErrorReturn(this::fallbackToCache);
    }

    private static <T extends HttpResult> T checkResponse(T data) throws Exception {
        // Accepts only code 0 with non-null data; any other code, such as 500, becomes a
        // ServerException carrying it.
        if (data.code == 0 && data.data != null) {
            return data;
        } else {
            throw new ServerException(data.code);
        }
    }

    // on any error, fall back to the cached result if there is one
    private R fallbackToCache(Throwable error) throws Exception {
        R result = loadFromCache();
        if (result != null) {
            return result;
        }
        // With no cached value the original error is wrapped and passed on, so subscribers still
        // see a failure.
        throw new RuntimeException(error);
    }


    private void saveResult(HttpResult localData) throws Exception {
        saveToCache((R) localData);
    }

    protected abstract Observable<R> createRequest();

    protected abstract void saveToCache(R result);

    protected abstract R loadFromCache();

    public Observable<R> getObservable() {
        return observable;
    }
}
