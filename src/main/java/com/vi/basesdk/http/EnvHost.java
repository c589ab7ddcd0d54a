/*
 * Per-environment base URLs of one service, plus the currently selected host and its QUIC form.
 */
package com.vi.basesdk.http;

public interface EnvHost {

    String host();

    String preHost();

    String productHost();

    String devHost();

    String quicHost();
}
