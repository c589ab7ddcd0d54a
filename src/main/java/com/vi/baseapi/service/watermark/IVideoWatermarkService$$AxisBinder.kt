package com.vi.baseapi.service.watermark

import com.vi.minivideo.expose.watermark.VideoWatermarkService
import tv.athena.core.axis.AxisProvider

/**
 * [IVideoWatermarkService] Axis point binder: builds the [VideoWatermarkService] registered for it.
 */
class `IVideoWatermarkService$$AxisBinder` : AxisProvider<IVideoWatermarkService> {
    override fun buildAxisPoint(clazz: Class<IVideoWatermarkService>): IVideoWatermarkService = VideoWatermarkService()
}
