/*
 * Implements an on/off toggle whose two states map to the first max and first min value strings. A
 * tap flips selected, tells the config callback through onSelected, and applies the matching value
 * via setValue. setValue parses it into rate and sets the icon and selection. dispatchValue then
 * sends the JSON click event and either a speed or a config map, depending on whether the first
 * effect key is "SODA:Rate".
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;

import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class CheckBox extends DynamicBaseComponent {


    /**
     * Parsed value last applied by setValue; this initializer runs after the base constructor has
     * already called init, so nothing assigned during init may be kept here.
     */
    private float rate = 0.0f;


    public CheckBox(Context context) {
        super(context);
    }

    /**
     * When the first effect key is exactly "SODA:Rate" the config callback gets onSpeed(rate)
     * instead of a config map; otherwise it gets the trimmed first key with an empty value.
     */
    private void dispatchValue() {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onClick";

            CheckBoxEvent checkBoxEvent = new CheckBoxEvent();
            checkBoxEvent.event = 2999;
            checkBoxEvent.component = componentEvent;

            String checkBoxEventJson = GsonUtil.toJson(checkBoxEvent);
            eventCallback.onEventJson(checkBoxEventJson);
            MLog.info("CheckBox", "jsonEvent ：" + checkBoxEventJson);
        }
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onSpeed(rate);
        } else if (configCallback != null) {
            HashMap<String, Object> argsMap = new HashMap<>();
            if (effectKeys.size() > 0) {
                argsMap.put(effectKeys.get(0).trim(), "");
                configCallback.onSendConfig(argsMap);

            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        inflate(context, R.layout.lua_button_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSelected is told the new state with isAllRemove false; the flag is written
                // back afterwards, so the toggled value is the one used below.
                if(configCallback != null) {
                    boolean newSelected = !selected;
                    selected = newSelected;
                    configCallback.onSelected(newSelected, false, CheckBox.this, true);
                    // the callback may change the state, keep the toggled value
                    selected = newSelected;
                }else {
                    selected = !selected;
                }
                // The toggle only picks which bound to apply; setValue then derives selected and
                // the icon from the parsed rate. For example, with min "1" and max "2", turning on
                // applies 2, which differs from 1, so the highlight icon shows.
                if (selected) {
                    setValue(maxValues.get(0));
                } else {
                    setValue(minValues.get(0));
                }
                dispatchValue();
            }
        });
    }

    /**
     * Selection is derived by comparing with the parsed first min value: only an exact match
     * counts as off, so any other value, even one past the max, turns the toggle on with the
     * highlight icon.
     */
    public void setValue(String value) {
        rate = StringUtils.safeParseFloat(value);
        if (rate == StringUtils.safeParseFloat(minValues.get(0))) {
            selected = false;
            setIcon(normalIconUrl);
        } else {
            selected = true;
            setIcon(highlightIconUrl);
        }
        // For the "SODA:Rate" key the speed is pushed here as well, so a value set from outside a
        // tap also reaches the config callback.
        if (configCallback != null && effectKeys.size() > 0 && effectKeys.get(0).equals("SODA:Rate")) {
            configCallback.onSpeed(rate);
        }
    }

    /**
     * Gson serializes these by field name, and value stays null here because a click carries no
     * value.
     */
    @DontProguardClass
    public static class CheckBoxEvent {
        ComponentEvent component;
        int            event;
    }

    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int    id;
        String value;
    }

}
