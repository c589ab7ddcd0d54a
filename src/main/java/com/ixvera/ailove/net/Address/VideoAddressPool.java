/*
 * Supplies the video pool: one fixed video host and no fallbacks, so demote re-adds that host as
 * the head and getCurrent keeps returning it.
 */
package com.ixvera.ailove.net.Address;

import java.util.ArrayList;
import java.util.List;

class VideoAddressPool extends AddressPool {
    @Override
    public List<ServerAddress> getFallbacks() {
        List<ServerAddress> fallbacks = new ArrayList<>();

        return fallbacks;
    }

    @Override
    public ServerAddress defaultAddress() {
        ServerAddress defaultServer = new ServerAddress("video.service.example", -1);
        return defaultServer;
    }

}
