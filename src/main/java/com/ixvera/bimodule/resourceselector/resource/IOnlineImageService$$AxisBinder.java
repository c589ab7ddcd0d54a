/*
 * Supplies IOnlineImageService to the tv.athena axis lookup. Each buildAxisPoint call returns a
 * new OnlineImageServiceImpl, whatever class is passed.
 */
package com.ixvera.bimodule.resourceselector.resource;

import com.dralavo.videoeditor.OnlineImageServiceImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * AxisBinder for IOnlineImageService.
 */
public final class IOnlineImageService$$AxisBinder implements AxisProvider<IOnlineImageService> {

    @Override
    public IOnlineImageService buildAxisPoint(Class<IOnlineImageService> service) {
        return new OnlineImageServiceImpl();
    }
}
