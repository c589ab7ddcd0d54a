/*
 * Wraps a caller's Callback to try channels in turn: the head of channels is taken to be the one
 * that just answered. Every result appends that attempt's LoginStatus history to one shared list,
 * so the final callback sees all attempts across channels.
 */
package com.ixvera.platform.base;

import com.ixvera.platform.base.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import app.request.Request2;
import net.gardanex.ServiceError;

class FallbackCallback implements Callback {
    private Callback callback;
    private List<LoginStatus> responses = new ArrayList<>();
    private Request2 request;
    private List<IYYLoginLiteChannel> channels;

    FallbackCallback(Callback callback, Request2 request, List<IYYLoginLiteChannel> channels) {
        this.callback = callback;
        this.request = request;
        this.channels = channels;
    }

    @Override
    public void onSuccess(ChannelType type, Response2 response, List<LoginStatus> historyStatuses) {
        responses.addAll(historyStatuses);
        if (callback != null) {
            callback.onSuccess(type, response, responses);
        }
    }

    @Override
    public void onFail(ChannelType type, ServiceError serviceError, HttpError httpError, List<LoginStatus> historyStatuses) {
        responses.addAll(historyStatuses);

        // The code comes from serviceError only when type is SERVICE, otherwise from httpError.
        int rCode = type == ChannelType.SERVICE ? serviceError.getErrCode() : httpError.getErrCode();
        IYYLoginLiteChannel currentChannel = channels.get(0);
        boolean isChangeChannel = currentChannel.isChangeChannel(rCode);
        // Example: with [X, Y], X fails with a switching code, so X is dropped and the same
        // request goes to Y with this as callback; if Y also switches, the list is empty and the
        // failure is reported with Y's type and both histories.
        if (isChangeChannel) {
            // This shrinks the very list passed to the constructor, so the caller's list changes
            // too.
            channels.remove(0);
            if (channels.size() == 0) {
                callback.onFail(currentChannel.getChannelType(), serviceError, httpError, responses);
            } else {
                IYYLoginLiteChannel nextChannel = channels.get(0);
                nextChannel.send(request, this);
            }
        } else {
            callback.onFail(currentChannel.getChannelType(), serviceError, httpError, responses);
        }
    }
}
