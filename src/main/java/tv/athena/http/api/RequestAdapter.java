package tv.athena.http.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a built request into the return type of an API method.
 */
public interface RequestAdapter<R, T> {

    T adapt(IRequest<R> request);

    interface Factory {
        /** The adapter for this return type, null when this factory does not handle it. */
        RequestAdapter<?, ?> get(Type returnType, Annotation[] annotations, IHttpService httpService);
    }
}
