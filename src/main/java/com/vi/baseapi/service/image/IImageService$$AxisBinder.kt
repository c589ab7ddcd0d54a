/*
 * Axis provider for IImageService; each buildAxisPoint call returns a new GlideImageService,
 * ignoring clazz.
 */
package com.vi.baseapi.service.image

import com.vi.basesdk.image.GlideImageService

import tv.athena.core.axis.AxisProvider

class `IImageService$$AxisBinder` : AxisProvider<IImageService> {
    override fun buildAxisPoint(clazz: Class<IImageService>): IImageService {
        return GlideImageService()
    }
}
