/*
 * Sends IStatisticsSvc events to MobclickAgent using the application context from AppContextUtils.
 * The labelled key/value overload reports nothing, and the plain key/value overload wraps its pair
 * in a one-entry map.
 */
package com.ixvera.ailove.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.utils.AppContextUtils;

import java.util.HashMap;
import java.util.Map;

public class UmengStatSvc implements IStatisticsSvc {

    /**
     * Looked up on every call, so it always uses whatever application AppContextUtils holds at
     * that moment.
     */
    private static Context getContext() {
        return AppContextUtils.getApplication();
    }

    @Override
    public void onEvent(String s) {
        MobclickAgent.onEvent(getContext(), s);
    }

    @Override
    public void onEvent(String s, String s1) {
        MobclickAgent.onEvent(getContext(), s, s1);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(getContext(), eventId, map);
    }

    @Override
    public void onEvent(String eventId, String lab, String key, String val) {
        //not support
    }

    @Override
    public void onEvent(String eventId, String key, String val) {
        Map<String,String> m = new HashMap<>();
        m.put(key,val);
        MobclickAgent.onEvent(getContext(), eventId, m);
    }
}
