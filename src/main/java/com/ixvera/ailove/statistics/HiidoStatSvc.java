/*
 * Sends IStatisticsSvc events to HiidoSDK as times events, tagging each with the uid from the
 * IStatistics given through setStatistics. Until one is set, every report carries uid 0. Map and
 * key/value events become a Hiido Property, with an empty label unless one is passed.
 */
package com.ixvera.ailove.statistics;

import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Map;

public class HiidoStatSvc implements IStatisticsSvc {

    private StatisticsUtil.IStatistics statistics;

    @Override
    public void onEvent(String eventId) {
        long uid = statistics == null ? 0 : statistics.getUid();
        HiidoSDK.instance().reportTimesEvent(uid, eventId);
    }

    @Override
    public void onEvent(String eventId, String value) {

        long uid = statistics == null ? 0 : statistics.getUid();
        HiidoSDK.instance().reportTimesEvent(uid, eventId, value);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> map) {

        // A null or empty map still reports the event, just with an empty Property.
        Property property = new Property();
        if(map != null && map.size() > 0){
            for(Map.Entry<String, String> entry : map.entrySet()){
                property.putString(entry.getKey(), entry.getValue());
            }
        }

        long uid = statistics == null ? 0 : statistics.getUid();
        HiidoSDK.instance().reportTimesEvent(uid, eventId, "", property);
    }

    @Override
    public void onEvent(String eventId, String key, String val) {
        // Routes through the map overload, so a single pair ends up as a one-entry Property with
        // an empty label.
        Map<String, String> map = new HashMap<>();
        map.put(key, val);
        onEvent(eventId, map);
    }

    @Override
    public void onEvent(String eventId, String lab, String key, String val) {

        Property property = new Property();
        property.putString(key, val);
        long uid = statistics == null ? 0 : statistics.getUid();
        HiidoSDK.instance().reportTimesEvent(uid, eventId, lab, property);
    }

    public void setStatistics(StatisticsUtil.IStatistics statistics) {
        this.statistics = statistics;
    }
}
