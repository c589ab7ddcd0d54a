/*
 * Video pool variant whose default is the VIP video host; it keeps the inherited empty fallback
 * list.
 */
package com.ixvera.ailove.net.Address;

class PayVideoAddressPool extends VideoAddressPool { //VIP视频下载地址

    @Override
    public ServerAddress defaultAddress() {
        ServerAddress defaultServer = new ServerAddress("video-vip.service.example", -1);
        return defaultServer;
    }

}
