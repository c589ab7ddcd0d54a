package com.ixvera.platform.loginlite.utils;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class IpUtils {

  private IpUtils() {
  }

  /**
   * The first address of an interface that is up and not loopback; an empty IPv4 result when there
   * is none.
   */
  public static IPAddress getIPAddress(Context context) {
    IPAddress result = new IPAddress();
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!ni.isUp() || ni.isLoopback()) {
          continue;
        }
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
          if (!address.isLinkLocalAddress()) {
            result.address = address.getHostAddress();
            result.isIPv6 = address instanceof Inet6Address;
            return result;
          }
        }
      }
    } catch (Exception e) {
      // no interface can be read: the empty result
    }
    return result;
  }

  public static final class IPAddress {
    public String address = "";
    public boolean isIPv6;
  }
}
