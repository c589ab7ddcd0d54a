package tv.athena.http.api

import tv.athena.core.axis.AxisProvider
import tv.athena.http.HttpServiceImpl

/**
 * [IHttpService] Axis point binder: builds the [HttpServiceImpl] registered for it.
 */
class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService = HttpServiceImpl()
}
