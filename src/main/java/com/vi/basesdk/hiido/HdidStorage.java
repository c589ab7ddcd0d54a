/*
 * Reads back the hdid saved by HdidReceiverImpl and returns an empty string when none was stored.
 */
package com.vi.basesdk.hiido;

import com.vi.basesdk.pref.CommonPref2;

/**
 * 本地存储的Hdid信息
 *
 */
public class HdidStorage {

    /**
     * 获取本地持久的hdid
     *
     */
    public static String getStoredHdid() {
        return CommonPref2.getInstance().getStringOrDefault("HIIDO_HDID_PREF_KEY", "");
    }

}
