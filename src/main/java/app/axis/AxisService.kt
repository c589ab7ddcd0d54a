/*
 * Static-style entry point for service lookup: getService, get and find all delegate to
 * AxisCenter's shared lookup, so they give the same result for the same interface.
 */
package app.axis

class AxisService {
    companion object Factory {
        @JvmField val factory = this
        @JvmField val INSTANCE = this
        @JvmField val Companion = this

        /**
         *  获取服务
         */
        @Suppress("IMPLICIT_CAST_TO_ANY")
        fun <T> getService(serviceInterface: Class<T>): T? {
            return AxisCenter.lookup.getService(serviceInterface)
        }

        operator fun <T> get(serviceInterface: Class<T>): T? = getService(serviceInterface)

        fun <T> find(serviceInterface: Class<T>): T? = getService(serviceInterface)
    }

}
