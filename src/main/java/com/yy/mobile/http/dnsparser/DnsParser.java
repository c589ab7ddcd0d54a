/*
 * Decides whether a host string should be converted, using a blacklist, a whitelist of substrings
 * and a global switch, all held in static sets and volatile flags. needsConvertOnly checks the
 * blacklist first. When the switch is off, it matches the host against the whitelist entries by
 * substring; when the switch is on, it accepts any host that is not shaped like dotted-digit IPv4
 * text. Writers replace a set's whole content under that set's own lock, and readers take the same
 * lock. hostConvertToIP returns its argument unchanged.
 */
package com.yy.mobile.http.dnsparser;

import java.util.ArrayList;
import java.util.HashSet;

public class DnsParser {

    private static final HashSet<String> sWhiteHostSet = new HashSet<>();
    private static final HashSet<String> sBlackHostSet = new HashSet<>();
    private static final HashSet<String> sNeedConvertHostSet = new HashSet<>();
    private static String TAG = "DnsParser";
    private static volatile boolean sDnsSwitch = true;
    private static volatile boolean sInit = false;
    private static volatile boolean sRunningInit = false;

    public static String hostConvertToIP(String originHost) {


        return  originHost;
    }
    /**
     * A null or empty list leaves the previous blacklist in place instead of clearing it.
     */
    private static void fillBlackHostList(ArrayList<String> blackHost) {
        if(blackHost == null || blackHost.size() <= 0) {
            return;
        }
        synchronized (sBlackHostSet) {
            sBlackHostSet.clear();
            sBlackHostSet.addAll(blackHost);
        }
    }

    private static void fillWhiteHostList(ArrayList<String> whiteHost) {
        if(whiteHost == null || whiteHost.size() <= 0) {
            return;
        }
        synchronized (sWhiteHostSet) {
            sWhiteHostSet.clear();
            sWhiteHostSet.addAll(whiteHost);
        }
    }

    private static boolean isNotIP(String host) {
        if(host.length() < 7 || host.length() > 15 || "".equals(host)) {
            return true;
        }
        for(int i=0; i < host.length();i++) {
            if(host.charAt(i) == '.') {
                continue;
            }
            if(!Character.isDigit(host.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty host never needs conversion, and a blacklisted host is rejected before the
     * switch is consulted.
     */
    public static boolean needsConvertOnly(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        synchronized (sBlackHostSet) {
            if(sBlackHostSet.contains(host)) {
                return false;
            }
        }
        if(!sDnsSwitch) {
            synchronized (sWhiteHostSet) {
                for (String whiteHost : sWhiteHostSet) {
                    // This is a substring match, so the entry "example.com" also matches
                    // "img.example.com".
                    if (host.indexOf(whiteHost) != -1) {
                        return true;
                    }
                }
            }
        }else {
            if(isNotIP(host)) {
                return true;
            }
        }
        return false;
    }
}
