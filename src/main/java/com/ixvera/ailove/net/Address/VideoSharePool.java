/*
 * Supplies the video-share pool: one port-less FixedAddress upload host and no fallbacks.
 */
package com.ixvera.ailove.net.Address;

import java.util.ArrayList;
import java.util.List;

public class VideoSharePool extends AddressPool {
    @Override
    public List<ServerAddress> getFallbacks() {
        return new ArrayList<>();
    }

    @Override
    public ServerAddress defaultAddress() {
        return new FixedAddress("videoupload.service.example");
    }
}
