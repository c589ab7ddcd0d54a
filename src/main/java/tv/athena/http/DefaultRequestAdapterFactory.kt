package tv.athena.http

import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.RequestAdapter
import tv.athena.util.TypeUtils
import java.lang.reflect.Type

/**
 * Serves API methods that return the request itself (IRequest<T>).
 */
class DefaultRequestAdapterFactory : RequestAdapter.Factory {
    override fun get(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>? {
        if (!IRequest::class.java.isAssignableFrom(TypeUtils.getRawType(returnType))) return null
        return object : RequestAdapter<Any, IRequest<Any>> {
            override fun adapt(request: IRequest<Any>): IRequest<Any> = request
        }
    }
}
