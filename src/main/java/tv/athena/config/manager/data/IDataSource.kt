/*
 * Contract for config sources: an asynchronous fetch with callbacks, plus storing a response.
 */
package tv.athena.config.manager.data

interface IDataSource {

    fun getConfigs(configRequest: ConfigRequest, onConfigResponse: (ConfigResponse) -> Unit, onError: ((Throwable?) -> Unit)?)

    fun updateConfigs(configResponse: ConfigResponse)
}
