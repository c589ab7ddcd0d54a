/*
 * Keeps a table of JS API modules keyed by module name and routes a page's calls to the module
 * registered under that name. Registering a second module with the same name replaces the first in
 * the table.
 */
package app.jsbridge

import mt.service.web.IApiModuleManager
import mt.service.web.IJsApiModule
import mt.service.web.IJsSupportWebApi
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object JsApiRegistry : IApiModuleManager {

    private var modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()

    override fun registerApiModule(module: IJsApiModule) {
        modules[module.moduleName()] = module
    }

    override fun unRegisterApiModule(module: IJsApiModule) {
        // The module is released only when an entry existed under its name.
        if (modules.remove(module.moduleName()) != null) {
            module.release()
        }
    }

    /**
     * Runs a page's call on the module registered under that name. An unknown module answers
     * code -1.
     */
    fun invoke(module: String, method: String, param: String, callback: IJsApiModule.IJSCallback?, webApi: IJsSupportWebApi): String {
        // The error reply is a JSON object with code, msg and data, and data is an empty string
        // here.
        val apiModule = modules[module] ?: return toJson(ResultData(-1, "unknown module: $module"))
        return apiModule.invoke(method, param, callback, webApi)
    }

    private fun toJson(result: ResultData): String =
        JSONObject().put("code", result.code).put("msg", result.msg).put("data", result.data).toString()
}
