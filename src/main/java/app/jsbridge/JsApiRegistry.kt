package app.jsbridge

import mt.service.web.IJsApiModule
import java.util.concurrent.ConcurrentHashMap

object JsApiRegistry {

    /**
     * ConcurrentHashMap allows access from several threads and rejects null keys.
     */
    private var modules: MutableMap<String, IJsApiModule> = ConcurrentHashMap()
}
