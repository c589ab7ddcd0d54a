// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth): the SDK's log and
// report switches, reached through PhoneNumberAuthHelper.getReporter().
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
