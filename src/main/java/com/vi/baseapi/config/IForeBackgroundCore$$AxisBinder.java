package com.vi.baseapi.config;

import com.vi.minivideo.core.ForeBackgroundCore;

import tv.athena.core.axis.AxisProvider;

/**
 * Builds the ForeBackgroundCore that IForeBackgroundCore is registered to.
 */
public final class IForeBackgroundCore$$AxisBinder implements AxisProvider<IForeBackgroundCore> {
  public final IForeBackgroundCore buildAxisPoint(Class<IForeBackgroundCore> pointCls) {
    return new ForeBackgroundCore();
  }
}
