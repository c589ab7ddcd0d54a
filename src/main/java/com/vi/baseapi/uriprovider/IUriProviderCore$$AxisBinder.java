package com.vi.baseapi.uriprovider;

import uricore.UriProviderCoreImpl;

import tv.athena.core.axis.AxisProvider;

public final class IUriProviderCore$$AxisBinder implements AxisProvider<IUriProviderCore> {
  @Override
  public IUriProviderCore buildAxisPoint(Class<IUriProviderCore> clazz) {
    // Returns a new UriProviderCoreImpl on every call and ignores clazz.
    return new UriProviderCoreImpl();
  }
}
