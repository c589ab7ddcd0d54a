/*
 * Static helpers that report counted events to the Hiido SDK, plus a lazily created singleton that
 * caches one statistics container per container class. reportEvent and reportEventWithParams turn
 * a string map into a Property, onEvent sends a bare event id, and sendEvent routes positional
 * arguments through the IHiidoStatisticCore service. Every report is tagged with the current user
 * id from AppContext.
 */
package com.vi.minivideo.data.statistic;

import android.os.Handler;
import android.os.Looper;

import com.vi.basesdk.hiido.IHiidoStatisticCore;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;
import com.yy.mobile.statistic.BaseStatisticDataContainer;
import com.yy.mobile.statistic.StatisticDataModelBase;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.axis.AxisService;

/**
 * <p> 数据上报专用  </p>
 */

public class StatisticReporter {

    /**
     * Handler bound to the main thread's looper, so posted tasks run on the UI thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void reportEventWithParams(String eventId, String eventLabel, Map<String, String> params) {
        Property property = new Property();
        // A null or empty map still reports the event, just with an empty property.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                property.putString(entry.getKey(), entry.getValue());
            }
        }
        HiidoSDK.instance().reportTimesEvent(AppContext.getUserId(), eventId, eventLabel, property);
    }


    public static void reportEvent(String eventId, Map<String, String> params) {
        reportEventWithParams(eventId, "", params);
    }

    public static void onEvent(String eventId) {
        HiidoSDK.instance().reportTimesEvent(AppContext.getUserId(), eventId);
    }

    /**
     * args[0] 为事件id，args[1] 为标签，其余参数依次以 key1、key2… 上报
     */
    public static void sendEvent(String... args) {
        // Arguments from index 2 on become key1, key2 and so on; e.g. ("e", "l", "a", "b") sends
        // {key1=a, key2=b}. With exactly two arguments only the id and label are sent, and with
        // fewer nothing is sent.
        if (args.length > 2) {
            Map<String, String> map = new HashMap<>();
            for (int i = 2; i < args.length; i++) {
                map.put("key" + (i - 1), args[i]);
            }
            AxisService.factory.get(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUserId(), args[0], args[1], map);
        } else if (args.length == 2) {
            AxisService.factory.get(IHiidoStatisticCore.class).sendEventStatistic(AppContext.getUserId(), args[0], args[1]);
        }

    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, through initialization of the holder class.
         */
        private static final StatisticReporter INSTANCE = new StatisticReporter();
    }

    public static final StatisticReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private StatisticReporter() {
    }

    private Map<String, StatisticDataModelBase> dataModels = new HashMap<>();
    private Map<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer> containers = new HashMap<>();

    public <T extends BaseStatisticDataContainer> T getContainer(Class<T> containerClass) {
        // Each container class is instantiated once through its no-argument constructor and then
        // reused on later calls.
        if (!containers.containsKey(containerClass)) {
            try {
                T container = containerClass.newInstance();
                containers.put(containerClass, container);
            } catch (Exception e) {
                // On failure nothing is cached, so getContainer returns null for that class.
                MLog.error("wallen", "register  " + e.toString());
            }
        }
        return (T) containers.get(containerClass);
    }

}
