package com.vi.minivideo.main.camera.record.lua;

import com.alrabex.api.common.IFilterMessageCallback;
import com.vi.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the JSON messages of the game effect (it is given to the filter session as the game's
 * callback) and hands each to every listener, which picks the events of its own group.
 */
public class LuaCallBackManager implements IFilterMessageCallback {
    private static final String TAG = "LuaCallBackManager";
    private final List<LuaEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LuaEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void onEvent(String json) {
        LuaGameEvent event = null;
        try {
            event = GsonUtil.fromJson(json, LuaGameEvent.class);
        } catch (Exception e) {
            MLog.error(TAG, "bad lua message: " + json);
        }
        if (event == null) {
            return;
        }
        for (LuaEventListener listener : listeners) {
            listener.dispatch(event.event, json);
        }
    }
}
