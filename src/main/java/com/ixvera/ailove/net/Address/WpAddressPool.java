/*
 * Supplies the pool that AddressRegistry hands out for MATERIAL_H5: one port-less FixedAddress
 * host and an empty fallback list.
 */
package com.ixvera.ailove.net.Address;

import java.util.ArrayList;
import java.util.List;

public class WpAddressPool extends AddressPool {
    @Override
    public List<ServerAddress> getFallbacks() {
        List<ServerAddress> fallbacks = new ArrayList<>();

        return fallbacks;
    }

    @Override
    public ServerAddress defaultAddress() {
        return new FixedAddress("wp.service.example");
    }
}
