package tv.athena.config.http

import tv.athena.config.manager.data.ConfigResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post

/**
 * The config server's API, at the base url AppConfig.init maps to "AppConfig_EnvHost_Key".
 */
interface ConfigApi {
    @Post(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/config/getConfigs")
    fun postConfigs(@Header("Content-Type") contentType: String, @Body body: String): IRequest<ConfigResponse>

    @Get(baseUrlMapping = "AppConfig_EnvHost_Key", url = "/config/getConfigs")
    fun getConfigs(@GetParamMap params: Map<String, String>): IRequest<ConfigResponse>
}
