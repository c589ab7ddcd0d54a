/*
 * Result callback for a channel request; both outcomes carry the channel type and the LoginStatus
 * history, and a failure carries both a ServiceError and an HttpError.
 */
package com.ixvera.platform.base;

import com.ixvera.platform.base.error.HttpError;

import java.util.List;

import net.gardanex.ServiceError;

public interface Callback {
    void onSuccess(ChannelType type, Response2 response, List<LoginStatus> historyStatuses);

    void onFail(ChannelType type, ServiceError serviceError, HttpError httpError, List<LoginStatus> historyStatuses);
}
