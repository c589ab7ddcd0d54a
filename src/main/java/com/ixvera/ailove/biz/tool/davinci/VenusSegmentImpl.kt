/*
 * Forwards each bitmap to the VenusService looked up from AxisService.factory on every call,
 * returning that service's result unchanged. When the lookup yields null, each method returns null
 * without touching the bitmap. The two alpha-mask methods pass the caller's colour through
 * unchanged, and getMaskWithoutBg always passes false to fetchSegmentMask.
 */
package com.ixvera.ailove.biz.tool.davinci

import android.graphics.Bitmap
import app.axis.AxisService
import com.dralavo.davinci.ISegment
import com.bralevex.vfly.VenusService

class VenusSegmentImpl : ISegment {
    override fun fetchHair(src: Bitmap): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.fetchHair(src)
    }

    override fun fetchHead(src: Bitmap): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.fetchHead(src)
    }

    override fun getAlphaHeadMask(src: Bitmap, color: Int): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.fetchHeadForAlphaMask(src, color)
    }

    override fun getAlphaMaskWithoutBg(src: Bitmap, color: Int): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.fetchSegmentForAlphaMask(src, color)
    }

    override fun getMaskWithoutBg(src: Bitmap): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.fetchSegmentMask(src, false)
    }

    override fun removeBg(src: Bitmap): Bitmap? {
        val venusService = AxisService.factory[VenusService::class.java]
        return venusService?.removeBackground(src)
    }
}
