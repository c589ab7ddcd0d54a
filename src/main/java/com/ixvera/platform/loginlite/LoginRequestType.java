package com.ixvera.platform.loginlite;

/**
 * How AuthCore sends its requests: over its own HTTP channel, or through the host's RPC service.
 */
public enum LoginRequestType {
    HTTP,
    SERVICE
}
