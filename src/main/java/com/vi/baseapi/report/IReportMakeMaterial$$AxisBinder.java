/*
 * Binder for the tv.athena axis framework: buildAxisPoint ignores its class argument and returns a
 * new ReportMakeMaterialImpl on each call as the IReportMakeMaterial implementation.
 */
package com.vi.baseapi.report;

import com.ixvera.ailove.report.ReportMakeMaterialImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * @root AxisPoint interface：com.vi.baseapi.report.IReportMakeMaterial
 * @impl Axis class：com.ixvera.ailove.report.ReportMakeMaterialImpl
 */
public final class IReportMakeMaterial$$AxisBinder implements AxisProvider<IReportMakeMaterial> {
    @Override
    public IReportMakeMaterial buildAxisPoint(Class<IReportMakeMaterial> rootAxisPointInterface) {
        return new ReportMakeMaterialImpl();
    }
}
