/*
 * Holds one API kind's server addresses in priority order: the subclass default first, then its
 * fallbacks. getCurrent reads the head, and demote moves an address to the back.
 */
package com.ixvera.ailove.net.Address;

import java.util.LinkedList;
import java.util.List;

/**
 * API地址池
 * Host + Port
 */
public abstract class AddressPool {
    private LinkedList<ServerAddress> addresses = new LinkedList<>();

    {
        // Runs during superclass construction, before any subclass fields are set, so these
        // overrides must not read subclass state.
        addresses.add(defaultAddress());
        addresses.addAll(getFallbacks());
    }

    /**
     * 将指定地址移到队尾，降低其优先级
     */
    public synchronized boolean demote(ServerAddress address) {
        boolean removed = addresses.remove(address);
        if (removed) {
            addresses.add(address);
        }
        return removed;
    }

    public abstract ServerAddress defaultAddress();

    public abstract List<ServerAddress> getFallbacks();

    public synchronized ServerAddress getCurrent() {
        return addresses.peek();
    }

}
