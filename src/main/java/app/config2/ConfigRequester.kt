/*
 * Builds the network call that fetches configs, choosing a JSON POST or a GET. The choice depends
 * on whether the request carries extendInfo. Both paths get IHttpService from AxisService and
 * create a ConfigApi; the !! throws if no such service is registered.
 */
package app.config2

import app.axis.AxisService
import org.json.JSONObject
import tv.athena.config.http.ConfigApi
import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.util.FP

object ConfigRequester {

    /**
     * 构建请求接口的信息
     */
    fun buildRequest(request: ConfigRequest): IRequest<ConfigResponse> {
        // extendInfo is parsed as a JSON object string, so invalid JSON makes the JSONObject
        // constructor throw.
        return if (!FP.empty(request.extendInfo)) {
            val params = JSONObject()
            // Each flat parameter becomes a top-level key; a parameter named extendInfo would be
            // replaced on the next line.
            request.buildParams().entries.forEach { params.put(it.key, it.value) }
            params.put("extendInfo", JSONObject(request.extendInfo))
            AxisService.factory
                    .getService(IHttpService::class.java)!!
                    .create(ConfigApi::class.java)
                    .postConfigs("application/json", params.toString())
        } else {
            // With no extendInfo, the same parameters go out as a plain GET.
            AxisService.factory
                    .getService(IHttpService::class.java)!!
                    .create(ConfigApi::class.java)
                    .getConfigs(request.buildParams())
        }
    }
}
