/*
 * Supplies the general API pool with no fallbacks: the production host by default, or the test
 * host when the test-address preference is true.
 */
package com.ixvera.ailove.net.Address;

import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.R;

import java.util.ArrayList;
import java.util.List;

class NormalAddressPool extends AddressPool {
    @Override
    public ServerAddress defaultAddress() {
        ServerAddress defaultServer = new ServerAddress("api.service.example", -1);
        // Inside AddressPool this is called only from the initializer, so the flag is read once
        // per pool instance.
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
