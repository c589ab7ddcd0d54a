/*
 * A non-instantiable helper that wraps an IRPCService in the SERVICE channel and registers it with
 * ChannelManager, failing fast on a null service. getChannelName gives the label the channel uses
 * in its log lines.
 */
package com.ixvera.platform.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.irpcservice.IRPCService;
import com.ixvera.platform.base.ChannelManager;
import com.ixvera.platform.base.IBaseLog;

import java.util.Objects;

public final class ServiceChannelInstaller {

    public static void install(@NonNull IRPCService rpcService, @Nullable IBaseLog logger) {
        Objects.requireNonNull(rpcService, "rpcService not null");
        // Each call builds a new channel around the given service and the possibly null logger.
        ChannelManager.register(new RpcServiceChannel(rpcService, logger));
    }

    private ServiceChannelInstaller() {}

    @NonNull
    public static String getChannelName() {
        return "ServiceChannel";
    }
}
