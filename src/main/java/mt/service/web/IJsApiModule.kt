/*
 * Declares script-callable modules. A module's invoke takes a method name, a string parameter, an
 * optional callback and the web API, and returns a string. IJsApiMethod is the same call for a
 * single named method, and IJSCallback returns a string result.
 */
package mt.service.web

interface IJsApiModule {
    interface IJsApiMethod {
        fun methodName(): String

        operator fun invoke(param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String
    }

    operator fun invoke(method: String, param: String, callback: IJSCallback?, webApi: IJsSupportWebApi): String

    fun moduleName(): String

    fun release()

    interface IJSCallback {
        fun invokeCallback(result: String)
    }
}
