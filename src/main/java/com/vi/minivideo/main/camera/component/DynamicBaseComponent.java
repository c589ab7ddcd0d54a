/*
 * Serves as the base view for the scripted camera-edit components and holds their shared state.
 * That state covers comma-split value types, min/max values and effect keys, the icon URLs for the
 * normal, highlight and disabled looks, the enable state, the selection flag, and the click, event
 * and config callbacks. The constructor calls init, which subclasses override to inflate their
 * layout and fill iconView and titleView. Setters then configure the component, and recycle clears
 * the callbacks and lists for reuse. It also exposes resourceKey through IGlobalResource.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DynamicBaseComponent extends RelativeLayout implements IGlobalResource {

    /**
     * Each list is one comma-split setter string; the subclasses shown read only index 0 of the
     * value lists.
     */
    public List<String> valueTypes;
    public List<String> maxValues;
    public List<String> minValues;
    /**
     * Filled by setEffectKey from the same string kept in effectKey; entries keep their
     * surrounding spaces, so readers trim them.
     */
    public List<String> effectKeys;
    public String effectKey;
    public String bindingKey;
    public String normalIconUrl;
    public String highlightIconUrl;
    public String disableIconUrl;
    /**
     * setEnable treats 0 as disabled and anything else as enabled, while setNormalIconUrl redraws
     * only when this is exactly 1.
     */
    public int    enableState = 1;
    public String rootPath;
    protected OnButtonClickListener buttonClickListener;
    public  OnConfigCallback configCallback;
    public  OnEventCallback  eventCallback;
    /**
     * Copied into every event JSON the subclasses send, so the receiver can tell which component
     * fired.
     */
    public  int              componentId = 0;
    /**
     * Toggled by subclass click handlers and cleared by recycle; CheckBox also derives it from its
     * value.
     */
    public  boolean          selected    = false;
    /**
     * Both views stay null until a subclass's init finds them, which is why the base setters check
     * for null.
     */
    @Nullable
    public  TextView         titleView;
    @Nullable
    public  SodaCircleImageView iconView;
    /**
     * Returned by getGlobalResourceKey; nothing in this class assigns it.
     */
    public  String           resourceKey;

    /**
     * init is called from this constructor, so a subclass override runs before that subclass's
     * field initializers and constructor body.
     */
    public DynamicBaseComponent(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {

    }


    /**
     * Hook for subclasses; ColorSlider uses it to collapse its slider.
     */
    public void reset() {

    }


    /**
     * Clears callbacks, value lists, effect keys, the binding key and selection, then re-enables
     * and redraws the normal icon. Icon URLs, effectKey, rootPath, resourceKey and componentId are
     * kept.
     */
    public void recycle() {
        configCallback = null;
        eventCallback = null;
        buttonClickListener = null;
        maxValues = null;
        minValues = null;
        valueTypes = null;
        effectKeys = null;
        bindingKey = null;
        setEnable(1);
        selected = false;
        MLog.info("DynamicBaseComponent", "recycle Component!%s", this);
    }

    public void setChecked(int checked) {
    }

    /**
     * The disabled icon is drawn at once only if the component is already disabled; otherwise it
     * waits for setEnable(0).
     */
    public void setDisableIconUrl(String iconUrl) {
        this.disableIconUrl = iconUrl;
        if (enableState == 0) {
            setIcon(disableIconUrl);
        }
    }

    public void setDrawableResource(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b"; the result is a fixed-size
     * list backed by the split array.
     */
    public void setEffectKey(String key) {
        effectKey = key;
        effectKeys = Arrays.asList(key.split(","));
    }

    /**
     * Both enabling and disabling toggle the icon's clickability as well as its look, so a
     * disabled component ignores taps on its icon.
     */
    public void setEnable(int enable) {
        this.enableState = enable;
        if (enableState == 0) {
            // disable
            if (iconView != null) {
                iconView.setEnabled(false);
                iconView.setClickable(false);
            }

            setIcon(disableIconUrl);
        } else {
            // enable
            if (iconView != null) {
                iconView.setEnabled(true);
                iconView.setClickable(true);
            }
            setIcon(normalIconUrl);
        }
    }

    public void setIcon(String iconUrl) {
        // A blank URL is ignored and the current image is kept, so a missing disabled or highlight
        // URL leaves the previous icon showing.
        if (BlankUtil.isBlank(iconUrl)) {
            return;
        }
        if (iconView != null) {
            ImageLoader2.displayUrl(iconUrl, iconView);
        }
    }

    public void setNormalIconUrl(String iconUrl) {
        this.normalIconUrl = iconUrl;
        if (enableState == 1) {
            setIcon(normalIconUrl);
        }
    }

    public void setHighlightIconUrl(String iconUrl) {
        this.highlightIconUrl = iconUrl;
    }

    public void setMaxValues(String maxValue) {
        maxValues = Arrays.asList(maxValue.split(","));
    }

    public void setMinValues(String minValue) {
        minValues = Arrays.asList(minValue.split(","));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setOnConfigCallback(OnConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    public void setOnEventCallback(OnEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setTitle(String title) {
        if (titleView == null) {
            return;
        }
        // An empty title hides the view entirely instead of leaving an empty line.
        if (FP.empty(title)) {
            MLog.warn("DynamicBaseComponent", "setTitle title is empty!");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setValueType(String valueType) {
        valueTypes = Arrays.asList(valueType.split(","));
    }

    @Override
    public String getGlobalResourceKey() {
        return resourceKey;
    }

    @Override
    public void release() {

    }

    @Override
    public void updateGlobalResource(LocalEffectItem item, Object value) {

    }


    public static class UrlSet {
        String key;
        String label;
        String value;
        String text;
    }



    public interface OnButtonClickListener {
        void onClick();
    }

    public interface OnEventCallback {
        void onEventJson(String eventJson);
    }

    /**
     * Of these callbacks, the shown components call onSendConfig (a map of trimmed effect key to
     * value), onColor, onSpeed, onText and onSelected.
     */
    public interface OnConfigCallback {
        void onSendConfig(HashMap<String, Object> argsMap);

        void onColor(int color);

        void onSpeed(float rate);

        void onText(String text);

        /**
         * Components pass their new selected state and themselves. CheckBox passes isAllRemove
         * false, ColorSlider and EditText pass true, and all three pass recoverValue true.
         */
        void onSelected(boolean selected, boolean isAllRemove, DynamicBaseComponent component,boolean recoverValue);

        void onScale(float scale);

        void onRotate(int angle);

        void onTouch(MotionEvent motionEvent, HashMap<String, Object> touchData,float nScreenWidth, float nScreenHeight);

        void onChangeWebResourceFile();

        void onParseFinish();
    }
}
