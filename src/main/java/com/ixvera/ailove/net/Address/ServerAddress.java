/*
 * A mutable host and port pair used as a pool entry; it is compared by both fields and printed as
 * host or host:port.
 */
package com.ixvera.ailove.net.Address;

public class ServerAddress {
    public String host;

    public int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ServerAddress) {
            ServerAddress that = (ServerAddress) o;

            if (this.port == that.port) {
                if ((this.host == null && that.host == null) || (this.host != null && this.host.equals(that.host))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Here -1 means "no port": a host with port 8080 prints as host:8080, but with -1 it
        // prints as just the host.
        if (port == -1) {
            return host;
        }

        return host + ":" + port;
    }
}
