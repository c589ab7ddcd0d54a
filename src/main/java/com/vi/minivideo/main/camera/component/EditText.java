/*
 * Implements a text-entry component that hides its input field behind an icon. Tapping the icon
 * toggles selected, informs the config callback, and shows or hides the field and its background.
 * Closing the field sends the trimmed text through dispatchText. That sends a JSON event with the
 * text, then either onText for a first effect key starting with "SODA" or a config map with every
 * effect key set to the text converted by the first value type.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vi.basesdk.util.ParseUtil;
import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;

public class EditText extends DynamicBaseComponent {
    /**
     * Assigned in init during the base constructor; giving these fields initializers would replace
     * the views after that constructor returns.
     */
    private android.widget.EditText editText;
    private View                    sliderBgView;

    public EditText(Context context) {
        super(context);
    }


    /**
     * onSelected is told the toggled state with isAllRemove true, and the local flag is restored
     * to that state afterwards.
     */
    private void handleClick(View view) {
        if(configCallback != null) {
            boolean newSelected = !selected;
            selected = newSelected;
            configCallback.onSelected(newSelected, true, this, true);
            // the callback may change the state, keep the toggled value
            selected = newSelected;
        }else {
            selected = !selected;
        }

        // Text is sent only when the field is being closed; opening it just reveals the field, so
        // nothing is dispatched until the next tap.
        if (!selected) {

            editText.setVisibility(View.GONE);
            sliderBgView.setVisibility(View.INVISIBLE);
            dispatchText(editText.getText().toString().trim());
        } else {
            editText.setVisibility(View.VISIBLE);
            sliderBgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The JSON event uses an empty event name and carries the text as its value. The config path
     * needs non-empty effectKeys, and valueTypes too unless the first key starts with "SODA".
     */
    private void dispatchText(String text) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "";
            componentEvent.value = text;


            EditTextEvent editTextEvent = new EditTextEvent();
            editTextEvent.event = 2999;
            editTextEvent.component = componentEvent;

            String sliderEventJson = GsonUtil.toJson(editTextEvent);
            eventCallback.onEventJson(sliderEventJson);
            MLog.info("LUA_EditText", "jsonEvent ：" + sliderEventJson);
        }
        if (configCallback != null) {
            HashMap<String, Object> argsMap = new HashMap<>();
            if (effectKeys.get(0).startsWith("SODA")) {
                configCallback.onText(text);
            } else {
                // Every effect key gets the same value converted by the first value type. For
                // example, types ["int"], keys ["a", " b"] and text "12" give {a=12, b=12}.
                for (int index = 0; index < effectKeys.size(); index++) {
                    if ("float".equals(valueTypes.get(0))) {
                        float value = ParseUtil.safeParseFloat(text);
                        argsMap.put(effectKeys.get(index).trim(), value);
                    } else if ("int".equals(valueTypes.get(0))) {
                        int value = ParseUtil.safeParseInt(text);
                        argsMap.put(effectKeys.get(index).trim(), value);
                    } else if ("string".equals(valueTypes.get(0))) {
                        argsMap.put(effectKeys.get(index).trim(), text);
                    }

                }
                // The map is sent even when the first value type is none of float, int or string,
                // in which case it is empty.
                configCallback.onSendConfig(argsMap);
            }
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        View inflate = inflate(context, R.layout.lua_textview_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBgView = inflate.findViewById(R.id.slider_bg_view);
        editText = (android.widget.EditText) findViewById(R.id.edit_text);
        // The text is read only in handleClick when the field closes, not as it is typed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        iconView.setOnClickListener(view -> handleClick(view));
    }

    /**
     * Only direction 1 changes the layout: the icon and title move to the right and the wider
     * padding moves to the right, so typed text clears the icon; the casts need FrameLayout
     * parents.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            float leftPadding = ResolutionUtils.convertDpToPixel(15, getContext());
            float rightPadding = ResolutionUtils.convertDpToPixel(38, getContext());
            editText.setPadding((int) leftPadding, 0, (int) rightPadding, 0);
            FrameLayout.LayoutParams imageViewParam = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            imageViewParam.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            FrameLayout.LayoutParams titleParam = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleParam.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * A blank hint is ignored, leaving any earlier hint in place.
     */
    public void setHint(String value) {
        if (!BlankUtil.isBlank(value)) {
            editText.setHint(value);
        }
    }

    /**
     * Setting the text programmatically does not dispatch it; it is sent on the next close of the
     * field.
     */
    public void setText(String value) {
        if (BlankUtil.isBlank(value)) {
            value = "";
        }
        editText.setText(value);
    }


    @DontProguardClass
    public static class EditTextEvent {
        ComponentEvent component;
        int            event;
    }

    /**
     * value carries the trimmed text as a string, and Gson serializes these by field name.
     */
    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int    id;
        String value;
    }


}
