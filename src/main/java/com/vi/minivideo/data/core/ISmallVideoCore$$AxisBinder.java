/*
 * Supplies SmallVideoCore as ISmallVideoCore, creating a new instance on every buildAxisPoint
 * call.
 */
package com.vi.minivideo.data.core;

import com.vi.minivideo.core.SmallVideoCore;

import tv.athena.core.axis.AxisProvider;

public final class ISmallVideoCore$$AxisBinder implements AxisProvider<ISmallVideoCore> {
  public final ISmallVideoCore buildAxisPoint(Class<ISmallVideoCore> pointCls) {
    return new SmallVideoCore();
  }
}
