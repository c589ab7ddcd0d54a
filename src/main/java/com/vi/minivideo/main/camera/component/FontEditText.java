/*
 * Shows a text label near the bottom center that opens an input dialog when tapped, and pushes the
 * entered text to two listeners. Every change goes through dispatchValue, which sends a JSON event
 * to eventCallback and a key-to-value map to configCallback. While the dialog is open, typed text
 * is dispatched live but the stored value is left alone, so cancelling can re-dispatch the old
 * text. Confirming records the text in the static history and the global resource store and
 * updates the label. One dialog instance is reused between shows and dropped after confirm or
 * cancel.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vi.basesdk.util.ParseUtil;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.utils.DebouncedClickListener;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 配置文字
 */
public class FontEditText extends DynamicBaseComponent {

    /**
     * Inflated in init; setValueImpl writes to it, so init must run before setValue.
     */
    private TextView textView;
    private String hint = "";
    /**
     * Last set or confirmed text; never null, because setValueImpl maps null to "". Typing in the
     * dialog does not change it.
     */
    private String value = "";

    /**
     * Null until setInputRegex compiles a non-empty regex; handed to the dialog on every show.
     */
    @Nullable
    private Pattern inputPattern;

    private InputTextDialog inputDialog = null;
    /**
     * Static and shared by all instances; each confirm appends one entry and nothing here removes
     * any.
     */
    public static List<String> history = new LinkedList<>();
    /**
     * Used only for the statistics report on confirm; when null the report is skipped.
     */
    private LocalEffectItem curEffectItem;

    @DontProguardClass
    public static class EditTextEvent {
        int event;
        ComponentEvent component;
    }

    /**
     * 回调参数
     */
    @DontProguardClass
    public static class ComponentEvent {
        /**
         * 事件名
         */
        String event;
        /**
         * 组件id
         */
        int id;
        /**
         * 组件输入生成文字。
         */
        String value;
    }

    public FontEditText(Context context) {
        super(context);
    }

    /**
     * Wrap-content params that pin the component to the bottom center with a 20dp bottom margin,
     * converted using the application context's density.
     */
    public FrameLayout.LayoutParams getAddLayoutParams(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        int btom = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 20);
        params.bottomMargin = btom;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /**
     * The event carries the fixed code 2999 and an empty event name. In the config map every
     * trimmed effect key gets the same value, converted by the first entry of valueTypes; e.g.
     * valueTypes ["int"], keys [" size "], value "12" gives {"size": 12}. A type other than float,
     * int or string adds nothing, and the map is still sent even if empty.
     */
    private void dispatchValue(String value) {
        if (null != eventCallback) {
            ComponentEvent component = new ComponentEvent();
            component.id = componentId;
            component.event = "";
            component.value = value;

            EditTextEvent event = new EditTextEvent();
            event.event = 2999;
            event.component = component;

            final String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("LUA_FontText", "jsonEvent ：" + jsonEvent);
        }

        if (null != configCallback) {
            HashMap<String, Object> configs = new HashMap<>();
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float efVal = ParseUtil.parseFloat(value);
                    configs.put(effectKeys.get(i).trim(), efVal);
                } else if ("int".equals(valueTypes.get(0))) {
                    int efVal = ParseUtil.parseInt(value);
                    configs.put(effectKeys.get(i).trim(), efVal);
                } else if ("string".equals(valueTypes.get(0))) {
                    configs.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(configs);
        }
    }

    //显示输入弹窗
    private void showInputDialog(){
        // The view's context must be a BaseActivity, or this cast throws.
        final BaseActivity activity = (BaseActivity) getContext();

        if (null == inputDialog) {
            inputDialog = new InputTextDialog(activity);
        }
        // Pattern, text and hint are set again on every show, so a reused dialog picks up changes
        // made since it was built.
        inputDialog.setFilterPattern(inputPattern);
        inputDialog.setText(value);
        inputDialog.setHint(hint);

        // Keeps the layout from shifting while the keyboard is up; onImeDismiss switches back to
        // pan with the keyboard hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        configCallback.onSelected(true, true, this, true);

        inputDialog.setListener(new InputTextDialog.DialogListener() {

            @Override
            public void onTextChanged(@NotNull String editable) {
                // Only dispatches; value keeps its old text so onCancel can restore it.
                dispatchValue(editable);
            }

            @Override
            public void onConfirm(@NotNull String text) {
                history.add(text);
                // updateGlobalResource already dispatches the text and updates value and the
                // label; the text is then stored under this component's resource key.
                updateGlobalResource(null, text);
                GlobalResourceManager.getInstance().putResource(getGlobalResourceKey(), text);
                dispatchValue(text);
                selected = false;

                if (null != configCallback) {
                    configCallback.onSelected(false, false, FontEditText.this, false);
                }

                if (null != curEffectItem) {
                    CameraStatistics.reportFontTextConfirm(String.valueOf(curEffectItem.info.id),
                            String.valueOf(curEffectItem.getCategoryId()), text);
                }
                // Dropping the reference makes the next tap build a fresh dialog.
                inputDialog = null;
            }

            @Override
            public void onCancel() {
                selected = false;
                // Re-sends the text held before the dialog opened, undoing the live updates sent
                // by onTextChanged.
                dispatchValue(value);
                if (null != configCallback) {
                    configCallback.onSelected(false, false, FontEditText.this, false);
                }
                inputDialog = null;
            }

            @Override
            public void onImeDismiss() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        inputDialog.show();
    }

    @Override
    public void init(Context context) {
        super.init(context);

        final View root = RelativeLayout.inflate(context, R.layout.lua_font_text_layout, this);
        textView = findViewById(R.id.font_text);
        setFocusable(false);

        root.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                showInputDialog();
            }

        });
    }

    @Override
    public void recycle() {
        super.recycle();
        inputDialog = null;
        inputPattern = null;
        curEffectItem = null;
    }

    /**
     * State 0 hides the view, 1 and 3 show it, and any other state leaves visibility unchanged.
     */
    public void setVisibilityByState(int state) {
        if (state == 0) {
            setVisibility(GONE);
        } else if (state == 3
                || state == 1) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * A null or empty regex is ignored, and one that fails to compile is logged; in both cases the
     * previous pattern stays in effect.
     */
    public void setInputRegex(String regex) {
        if (TextUtils.isEmpty(regex)) {
            return;
        }

        try {
            inputPattern = Pattern.compile(regex);
        } catch (Throwable e) {
            MLog.error("LUA_FontText", "Input Regex Compile Failed! %s ", regex);
        }
    }

    /**
     * Updates the field and label without notifying any listener.
     */
    private void setValueImpl(String content) {
        if (null == content) {
            content = "";
        }
        value = content;

        textView.setText(content);
    }

    /**
     * Unlike setValueImpl, this also notifies both callbacks with the new text.
     */
    public void setValue(String content) {
        setValueImpl(content);
        dispatchValue(value);
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void setCurEffectItem(LocalEffectItem componentGroupItem){
        curEffectItem = componentGroupItem;
    }

    @Override
    public void updateGlobalResource(LocalEffectItem item, Object value) {
        super.updateGlobalResource(item, value);
        // Values that are not strings get only the base class handling.
        if (null != value && value instanceof String) {
            String valueStr = (String) value;
            MLog.info("LUA_FontText", "update Global Resource %s, %s -> %s", getGlobalResourceKey(), valueStr, value);
            dispatchValue(valueStr);
            setValueImpl(valueStr);
        }

    }

    /**
     * Empty override, so any icon URL is ignored.
     */
    @Override
    public void setIcon(final String iconUrl) {

    }
}
