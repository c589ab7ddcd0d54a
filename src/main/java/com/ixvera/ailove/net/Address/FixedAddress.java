/*
 * A ServerAddress without a port; it prints as the bare host and is equal to another FixedAddress
 * whenever the hosts match, including when both are null.
 */
package com.ixvera.ailove.net.Address;

public class FixedAddress extends ServerAddress {

    private FixedAddress(String host, int port) {
        super(host, -1);
    }

    @Override
    public boolean equals(Object o) {
        // Only FixedAddress instances can match here, and the port is not compared.
        if (o instanceof FixedAddress) {
            FixedAddress that = (FixedAddress) o;

            if ((this.host == null && that.host == null) || (this.host != null && this.host.equals(that.host))) {
                return true;
            }
        }

        return false;
    }
    public FixedAddress(String host) {
        this(host, -1);
    }

    @Override
    public String toString() {
        return host;
    }
}
