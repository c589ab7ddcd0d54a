/*
 * Logs each analytics event through LogUtil and sends it to two sinks: Umeng's MobclickAgent and
 * UserStatHelper. The variants without a Context use the application from AppContextUtils.
 */
package com.ixvera.ailove.utils;

import android.content.Context;

import com.dralavo.commonutil.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.statistics.UserStatHelper;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static void onEvent(String key){
        reportEvent(AppContextUtils.getApplication(), key);
    }
    /**
     * A null context returns at once, so neither sink receives the event and nothing is logged.
     */
    public static void reportEvent(Context context, String key){
        if (context == null)
            return;
        LogUtil.log("key: " + key);

        MobclickAgent.onEvent(context, key);

        UserStatHelper.onEvent(key);
    }

    public static void reportEventWithContentDefault(String key, String content){
        reportEventWithContent(AppContextUtils.getApplication(), key, content);
    }

    /**
     * The content is sent to Umeng as the event label and to UserStatHelper through
     * reportEventWithLabel.
     */
    public static void reportEventWithContent(Context context, String key, String content){
        if (context == null)
            return;
        LogUtil.log("key: " + key + ", content: " + content);

        MobclickAgent.onEvent(context, key, content);

        UserStatHelper.reportEventWithLabel(key,content);
    }

    /**
     * There is no context check here. The single property and value pair goes to Umeng as a
     * one-entry map and to UserStatHelper as a separate key and value.
     */
    public static void reportEventWithProperty(String key, String property, String value){

        LogUtil.log("key: " + key + ", property: " + property+",value:"+value);

        Map<String, String> map = new HashMap<>();
        map.put(property, value);

        MobclickAgent.onEvent(AppContextUtils.getApplication(), key, map);

        UserStatHelper.reportEventWithKeyValue(key,property,value);
    }

}
