/*
 * Builds the VenusResourceService for the Axis framework, and each call returns a fresh
 * VenusResourceServiceImp.
 */
package com.bralevex.vfly

import com.midaza.venus.imp.VenusResourceServiceImp

import tv.athena.core.axis.AxisProvider

class `VenusResourceService$$AxisBinder` : AxisProvider<VenusResourceService> {
    override fun buildAxisPoint(clz: Class<VenusResourceService>): VenusResourceService =
        VenusResourceServiceImp()
}
