/*
 * Fetches configuration over HTTP by passing a ConfigRequest to ConfigRequester and enqueuing it.
 * ConfigCallback then turns the asynchronous reply into a single call of either the success lambda
 * or the error lambda. Writing configs back through updateConfigs always throws.
 */
package tv.athena.config.manager.data

import app.config2.ConfigRequester
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class ConfigDataSource : IDataSource {

    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?) {
        ConfigRequester
                .buildRequest(request)
                .enqueue(ConfigCallback(onError, onResponse))
    }

    override fun updateConfigs(response: ConfigResponse) {
        throw RuntimeException("Not Support operation")
    }

    class ConfigCallback(
            private val onError: ((Throwable?) -> Unit)?,
            private val onResponse: (ConfigResponse) -> Unit
    ) : ICallback<ConfigResponse> {

        override fun onResponse(response: IResponse<ConfigResponse>) {
            // A response whose result is null is reported as an error, and when onError is null
            // the outcome is simply dropped.
            response.result?.let { onResponse.invoke(it) } ?: onError?.invoke(Exception("ConfigResponse is null"))
        }

        override fun onFailure(request: IRequest<ConfigResponse>, t: Throwable?) {
            onError?.invoke(t)
        }
    }
}
