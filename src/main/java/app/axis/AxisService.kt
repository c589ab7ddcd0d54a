package app.axis

class AxisService {
    companion object Factory {
        /**
         *  获取服务
         */
        @Suppress("IMPLICIT_CAST_TO_ANY")
        fun <T> getService(serviceInterface: Class<T>): T? {
            // Delegates to AxisCenter, which caches one instance per interface.
            return AxisCenter.lookup.getService(serviceInterface)
        }
    }

}
