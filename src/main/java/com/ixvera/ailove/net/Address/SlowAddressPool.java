/*
 * Supplies the pool for the SLOW type with no fallbacks. It chooses between the production and
 * test hosts the same way the normal pool does, using the test-address preference.
 */
package com.ixvera.ailove.net.Address;

import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

class SlowAddressPool extends AddressPool {
    @Override
    public ServerAddress defaultAddress() {
        // Each pool builds its own instance, so demoting an address here does not reorder the
        // normal pool.
        ServerAddress defaultServer = new ServerAddress("api.service.example", -1);
        if (PrefUtil.getBoolean(R.string.pref_key_is_test_address, false)) {
            defaultServer = new ServerAddress("test-api.service.example", -1);
        }
        return defaultServer;
    }

    @Override
    public List<ServerAddress> getFallbacks() {
        List<ServerAddress> fallbacks = new ArrayList<>();

        return fallbacks;
    }

}
