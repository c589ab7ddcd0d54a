/*
 * Empty interface with no members in the protocol package.
 */
package com.vi.network.http.protocol;

public interface ProtocolCode {
}
