package tv.athena.http

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.RequestAdapter
import tv.athena.http.api.callback.ICallback
import tv.athena.util.TypeUtils
import java.lang.reflect.Type

/**
 * Serves API methods that return Deferred<T>: the request is sent at once, the Deferred completes
 * with the result or with the failure, and cancelling it cancels the request.
 */
class CoroutineCallAdapterFactory private constructor() : RequestAdapter.Factory {

    companion object {
        @JvmStatic
        fun create() = CoroutineCallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, httpService: IHttpService): RequestAdapter<*, *>? {
        if (Deferred::class.java != TypeUtils.getRawType(returnType)) return null
        return object : RequestAdapter<Any, Deferred<Any?>> {
            override fun adapt(request: IRequest<Any>): Deferred<Any?> {
                val deferred = CompletableDeferred<Any?>()
                deferred.invokeOnCompletion { if (deferred.isCancelled) request.cancel() }
                request.enqueue(object : ICallback<Any> {
                    override fun onResponse(response: IResponse<Any>) {
                        deferred.complete(response.result)
                    }

                    override fun onFailure(request: IRequest<Any>, e: Throwable?) {
                        deferred.completeExceptionally(e ?: IllegalStateException("request failed"))
                    }
                })
                return deferred
            }
        }
    }
}
