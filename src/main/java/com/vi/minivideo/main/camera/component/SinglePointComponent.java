/*
 * A component whose icon toggles a touch overlay inside a target view group; touches on the
 * overlay set an effect's center point. Positions arrive from SinglePointTouchView in a -1..1
 * system and are clamped, then sent as an "x,y" JSON event. They are also mapped into the
 * configured min/max ranges and sent as a two-key config map. setTarget must be called before the
 * icon is tapped.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vi.basesdk.image.ImageLoader2;
import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class SinglePointComponent extends DynamicBaseComponent {
    private ViewGroup targetGroup;
    private SinglePointTouchView touchView;

    @DontProguardClass
    public static class SinglePointEvent {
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
         * 触摸位置坐标,相对坐标(x,y)
         * 可取范围在-1.0 - 1.0之间
         */
        String value;
    }

    public SinglePointComponent(Context context) {
        super(context);
    }

    /**
     * Maps -1..1 linearly onto [min, max] at the given index; with min 0 and max 100, -1 gives 0,
     * 0.5 gives 0.5*1.5*100 = 75, and 1 gives 100.
     */
    private float scaleToRange(float value, int index) {
        float newValue = (float) ((0.5 * (value + 1)) * (StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index))) + StringUtils.safeParseFloat(minValues.get(index)));

        return newValue;
    }

    private void dispatchPosition(float x, float y) {
        // Raw values pass -1 or 1 when the finger leaves the overlay, so both are clamped before
        // anything is sent.
        x = Math.max(Math.min(x, 1.0f), -1.0f);
        y = Math.max(Math.min(y, 1.0f), -1.0f);
        MLog.debug("SinglePointComponent", "onPosition : x = " + x + "y="+y);
        if (null != eventCallback) {
            ComponentEvent component = new ComponentEvent();
            component.id = componentId;
            component.event = "onTouch";
            component.value = x + "," + y;

            SinglePointEvent event = new SinglePointEvent();
            event.event = 2999;
            event.component = component;
            final String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("SinglePointComponent", "jsonEvent ：" + jsonEvent);
        }

        if (null != configCallback) {
            // With no max values the clamped -1..1 values are sent unchanged. With one range both
            // axes use it, and with two each axis has its own. minValues must have an entry at
            // every index maxValues has.
            if (maxValues.size() > 0) {
                x = scaleToRange(x, 0);
                if (maxValues.size() > 1)
                    y = scaleToRange(y, 1);
                else
                    y = scaleToRange(y, 0);
            }
            MLog.debug("SinglePointComponent", "configCallback onPosition : x = " + x + "y="+y);

            HashMap<String, Object> configs = new HashMap<>();
            // Needs at least two effect keys: the first receives x and the second y.
            configs.put(effectKeys.get(0).trim(), x);
            configs.put(effectKeys.get(1).trim(), y);
            configCallback.onSendConfig(configs);
        }
    }

    @Override
    public void init(Context context) {
        RelativeLayout.inflate(context, R.layout.lua_single_point_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        touchView = new SinglePointTouchView(context);

        touchView.setOnPositionCallback(new SinglePointTouchView.OnPositionCallback() {
            @Override
            public void onPosition(float x, float y) {
                dispatchPosition(x, y);
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (configCallback != null) {
                    boolean newSelected = !selected;
                    selected = newSelected;
                    configCallback.onSelected(newSelected, true, SinglePointComponent.this, true);
                    selected = newSelected;
                } else {
                    selected = !selected;
                }

                // Selecting attaches the overlay, shows the highlight icon (or the normal one when
                // none is set) and a drag hint; deselecting detaches the overlay and restores the
                // normal icon.
                if (selected) {
                    targetGroup.addView(touchView);
                    ImageLoader2.displayUrl(highlightIconUrl.isEmpty() ? normalIconUrl : highlightIconUrl, iconView);
                    touchView.showNotice("手指拖动圆点\n调整特效的中心位置");
                } else {
                    targetGroup.removeView(touchView);
                    ImageLoader2.displayUrl(normalIconUrl, iconView);
                }
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
        // Clears selected without calling configCallback; removeAllViews removes every child of
        // the target group, not only the overlay.
        selected = false;
        if (targetGroup != null) {
            ImageLoader2.displayUrl(normalIconUrl, iconView);
            targetGroup.removeAllViews();
        }
    }

    public void setTarget(ViewGroup targetGroup) {
        this.targetGroup = targetGroup;
    }
}
