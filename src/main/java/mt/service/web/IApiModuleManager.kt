package mt.service.web

/**
 * Keeps the JS API modules that web pages may call.
 */
interface IApiModuleManager {
    fun registerApiModule(module: IJsApiModule)

    fun unRegisterApiModule(module: IJsApiModule)
}
