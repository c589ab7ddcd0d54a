package com.vi.network.http.protocol;

/**
 * A ProtocolRequest that sets itself up in init().
 */
public abstract class HttpProtocol<T> extends ProtocolRequest<T> {

    public abstract void init();
}
