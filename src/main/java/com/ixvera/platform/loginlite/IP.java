/*
 * Mutable holder for an IP string, an IPv6 flag that is false by default, an int type, an int
 * originalIp and an error message, plus four named type constants.
 */
package com.ixvera.platform.loginlite;

public class IP {
  public static final int TYPE_MOBILE = 100;
  public static final int TYPE_WIFI = 110;
  public static final int DISCONNECTION = 120;
  public static final int ANDROIDSDKERROR = 130;
  public String ip;
  public boolean isIPv6 = false;
  public int type;
  public int originalIp;
  public String errorMsg = "";

  public IP() {
  }
}
