/*
 * Wraps a tappable icon and title in a button component. A tap on the icon first notifies the
 * optional click listener, then reports the tap in up to two ways. It sends a Gson-serialized JSON
 * event to the event callback, and it sends a one-entry config map keyed by the first effect key
 * to the config callback.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Button extends DynamicBaseComponent {

    public Button(Context context) {
        super(context);
    }

    /**
     * The plain click listener runs before either callback, so it sees the tap even when no event
     * or config callback is attached.
     */
    private void handleClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick();
        }
        sendEvent();
    }

    /**
     * The event path and the config path are independent, so either, both or neither may fire on
     * one tap.
     */
    private void sendEvent() {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onClick";

            ButtonEvent buttonEvent = new ButtonEvent();
            buttonEvent.event = 2999;
            buttonEvent.component = componentEvent;

            String buttonEventJson = GsonUtil.toJson(buttonEvent);
            eventCallback.onEventJson(buttonEventJson);
            MLog.info("Button", "jsonEvent ：" + buttonEventJson);
        }
        if (configCallback != null) {
            HashMap<String, Object> argsMap = new HashMap<>();
            // Only the first effect key is sent, trimmed and paired with an empty string; with no
            // keys nothing reaches the config callback, and effectKeys must be set whenever a
            // config callback is attached.
            if (effectKeys.size() > 0) {
                argsMap.put(effectKeys.get(0).trim(), "");
                configCallback.onSendConfig(argsMap);
            }
        }
    }


    @Override
    public void init(Context context) {
        // init runs from the base constructor, so the views it looks up exist by the time any
        // setter on this object is called.
        super.init(context);

        inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        iconView.setOnClickListener(view -> handleClick(view));
    }

    /**
     * Gson serializes these classes by their field names, so renaming a field changes the JSON the
     * event callback receives.
     */
    @DontProguardClass
    public static class ButtonEvent {
        ComponentEvent component;
        int             event;
    }

    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int    id;
        String value;
    }


}
