/*
 * Binds IMaterialResultService to an implementation: each buildAxisPoint call returns a new
 * MaterialResultServiceImpl and ignores the class argument.
 */
package com.vi.basesdk.localresult;

import com.ixvera.ailove.tool.localresult.MaterialResultServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IMaterialResultService$$AxisBinder implements AxisProvider<IMaterialResultService> {

	@Override
	public IMaterialResultService buildAxisPoint(Class<IMaterialResultService> service) {
		return new MaterialResultServiceImpl();
	}
}
