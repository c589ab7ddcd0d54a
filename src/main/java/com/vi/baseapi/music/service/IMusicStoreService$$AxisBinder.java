/*
 * Axis provider for IMusicStoreService. Each buildAxisPoint call returns a new
 * MusicStoreServiceImpl and ignores its class argument.
 */
package com.vi.baseapi.music.service;

import com.dralavo.musicstore.MusicStoreServiceImpl;

import tv.athena.core.axis.AxisProvider;

public final class IMusicStoreService$$AxisBinder implements AxisProvider<IMusicStoreService> {
  @Override
  public IMusicStoreService buildAxisPoint(Class<IMusicStoreService> point) {
    return new MusicStoreServiceImpl();
  }
}
