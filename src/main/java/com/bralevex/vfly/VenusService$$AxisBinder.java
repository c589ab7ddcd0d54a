/*
 * Supplies the VenusService binding by building a new VenusServiceImpl on every call, ignoring the
 * class argument.
 */
package com.bralevex.vfly;

import com.midaza.venus.imp.VenusServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class VenusService$$AxisBinder implements AxisProvider<VenusService> {
    @Override
    public VenusService buildAxisPoint(Class<VenusService> service) {
        return new VenusServiceImpl();
    }
}
