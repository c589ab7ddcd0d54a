/*
 * Supplies the ServerAPIService implementation to the axis lookup, building a new
 * ServerAPIRepositoryImpl on each call and ignoring the class argument.
 */
package com.ixvera.bi.videoeditor.serverapi;

import tv.athena.core.axis.AxisProvider;

public final class ServerAPIService$$AxisBinder implements AxisProvider<com.ixvera.bi.videoeditor.serverapi.ServerAPIService> {
    @Override
    public com.ixvera.bi.videoeditor.serverapi.ServerAPIService buildAxisPoint(Class<com.ixvera.bi.videoeditor.serverapi.ServerAPIService> serviceClazz) {
        return new com.dralavo.videoeditor.ServerAPIRepositoryImpl();
    }
}
