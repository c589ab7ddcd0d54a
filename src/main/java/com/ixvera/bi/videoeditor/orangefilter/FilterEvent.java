package com.ixvera.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发给特效(OrangeFilter)的事件消息, 以 json 形式放在 KEY_FILTER_MESSAGE 下
 */
@Keep
public class FilterEvent {
    public static final int EVENT_RECORD_START = 1;
    public static final int EVENT_RECORD_FINISH = 2;
    public static final int EVENT_EFFECT_LOADED = 3;

    public int eventType;

    public String json() {
        try {
            return new JSONObject().put("eventType", eventType).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * 作为特效回调参数传递的事件内容
     */
    public String getCallback() {
        return json();
    }
}
