/*
 * Supplies CameraCoreImpl as ICameraCore, building a new instance on each buildAxisPoint call.
 */
package com.vi.minivideo.data.core;

import com.vi.minivideo.core.CameraCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class ICameraCore$$AxisBinder implements AxisProvider<ICameraCore> {
  public final ICameraCore buildAxisPoint(Class<ICameraCore> pointCls) {
    return new CameraCoreImpl();
  }
}
