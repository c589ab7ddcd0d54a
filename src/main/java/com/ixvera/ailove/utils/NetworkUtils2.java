package com.ixvera.ailove.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * This device's own address on the local network.
 */
public class NetworkUtils2 {

    /** The first IPv4 address of an interface that is up and not loopback, or "" when none. */
    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** This device's address as sent to the sign-in server. */
    public static String getClientIp() {
        return getLocalIp(null);
    }
}
