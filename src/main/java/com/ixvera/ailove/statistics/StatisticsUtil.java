/*
 * Static entry point that sends each event to both the Umeng and the Hiido service, Umeng first.
 * setStatistics supplies the uid provider that Hiido reports use, and onPause/onResume pass
 * activity lifecycle calls to MobclickAgent.
 */
package com.ixvera.ailove.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtil {

    private static IStatistics statistics;
    private static IStatisticsSvc hiidoSvc = new HiidoStatSvc();
    private static IStatisticsSvc umengSvc = new UmengStatSvc();

    public static void reportEvent(String eventId, String value) {
        umengSvc.onEvent(eventId, value);
        hiidoSvc.onEvent(eventId, value);
    }

    public static void reportEventWithValue(String eventId, String key, String value) {
        // Wraps the single pair in a one-entry map so both services take their map path.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        umengSvc.onEvent(eventId, map);
        hiidoSvc.onEvent(eventId, map);
    }

    public static void reportEventWithMap(String eventId, Map<String, String> map) {
        umengSvc.onEvent(eventId, map);
        hiidoSvc.onEvent(eventId, map);
    }

    public static void setStatistics(IStatistics statistics) {
        // The cast below works because hiidoSvc is created as a HiidoStatSvc; UmengStatSvc takes
        // no uid.
        StatisticsUtil.statistics = statistics;
        ((HiidoStatSvc) hiidoSvc).setStatistics(statistics);
    }


    public static void onEvent(String eventId) {
        umengSvc.onEvent(eventId);
        hiidoSvc.onEvent(eventId);
    }


    public interface IStatistics {
        long getUid();
    }


    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }
}
