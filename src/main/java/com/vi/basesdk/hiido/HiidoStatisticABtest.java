/*
 * Singleton that holds six attribution fields, all starting as empty strings, and exposes them as
 * one JSON string under the key mdsr. getResult rebuilds that string only while dirty is set, and
 * it returns the same map object on every call.
 */
package com.vi.basesdk.hiido;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局单例
 *
 */
public class HiidoStatisticABtest {
    private final Map<String, Object> params = new HashMap<>();
    private Map<String, String> resultMap = new HashMap<>();

    static public interface Key {
        String AF_STATUS = "af_status";
        String MEDIA_SOURCE = "media_source";
        String AGENCY = "agency";
        String CAMPAIGN = "campaign";
        String ABFLAG = "abflag";
        String AF_AD = "af_ad";
    }

    /**
     * Starts true, so the first getResult builds the JSON; getResult clears it after building.
     */
    private boolean dirty = true;

    public Map<String, String> getResult() {
        if (dirty) {
            synchronized (params) {
                // With the initial values, the string is a JSON object that maps each of the six
                // keys to an empty string.
                JSONObject values = new JSONObject(params);
                resultMap.put("mdsr", values.toString());
                dirty = false;
            }
        }
        MLog.debug("HiidoStatisticABtest", "Appsflyer value=" + resultMap.toString());
        return resultMap;

    }

    private HiidoStatisticABtest() {

        params.put(Key.AF_STATUS, "");
        params.put(Key.MEDIA_SOURCE, "");
        params.put(Key.AGENCY, "");
        params.put(Key.CAMPAIGN, "");
        params.put(Key.ABFLAG, "");
        params.put(Key.AF_AD, "");

    }

    /**
     * The holder class delays construction until getInstance is first called, and class
     * initialisation runs it only once.
     */
    private static class SingletonHolder {
        private static final HiidoStatisticABtest instance = new HiidoStatisticABtest();
    }

    public static final HiidoStatisticABtest getInstance() {
        return SingletonHolder.instance;
    }

}
