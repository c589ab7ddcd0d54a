/*
 * Resolves a service interface to one cached implementation by reflection: it loads the class
 * named after the interface's canonical name plus "$$AxisBinder", has it build the service as an
 * AxisProvider, runs init() if the result is an AxisLifecycle, and stores it in a shared
 * concurrent map.
 */
package app.axis

import android.util.Log
import tv.athena.core.axis.AxisLifecycle
import tv.athena.core.axis.AxisProvider
import java.util.concurrent.ConcurrentHashMap

object AxisCenter {

    class ServiceLookup internal constructor() {
        @Suppress("UNCHECKED_CAST")
        fun <T> getService(clazz: Class<T>): T? {
            // 从缓存中查找
            var service: Any? = serviceCache[clazz]
            if (service == null) {
                // Locking on the Class and rechecking the cache prevents building one service
                // twice.
                synchronized(clazz) {
                    // double check
                    try {
                        service = serviceCache[clazz]
                        if (service == null) {
                            service = Class.forName("${clazz.canonicalName}\$\$AxisBinder").newInstance()
                                .let { (it as? AxisProvider<T>)?.buildAxisPoint(clazz) }
                                ?.also { (it as? AxisLifecycle)?.init() }
                            //设置进缓存
                            serviceCache[clazz] = service!!
                        }
                    } catch (e: Exception) {
                        // Any failure, including a null build result tripping !!, returns null
                        // uncached, so the next call retries.
                        Log.e("AxisCenter", "newInstance Axis Service fail, $e")
                        return null
                    }
                }
            }
            return service as T
        }
    }

    private val serviceCache = ConcurrentHashMap<Class<*>, Any>()
    val lookup: ServiceLookup = ServiceLookup()
}
