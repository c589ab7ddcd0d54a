// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves.
package com.yy.gslbsdk;

/**
 * The answer for one host: its addresses, 0 as error code on success.
 */
public class DnsResultInfo {
    public static final int SOURCE_CACHE = 1;
    public static final int SOURCE_SYSTEM = 2;

    public int mErrorCode;
    public int mDataSource;
    public String[] mIps = new String[0];
    public String usercfg = "";
}
