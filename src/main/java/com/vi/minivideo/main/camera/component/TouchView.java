/*
 * A full-area touch surface takes every touch away from its children, converts the touch position
 * to normalized coordinates in -1..1 (x to the right, y upward) and reports it. dispatchTouch
 * first sends a JSON touch event with the clamped coordinates. When a config callback is set, it
 * then maps x and y through the first two effect keys' ranges and passes them to onTouch. The
 * per-key ranges and types are built lazily into touchPoints on the first config dispatch and
 * dropped on recycle, so changed keys apply only after recycling.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;

import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TouchView extends DynamicBaseComponent {

    /**
     * Built by initTouchPoints with one entry per effect key; in each UrlSet, value holds the max,
     * label the min and key the value type.
     */
    private List<UrlSet> touchPoints = null;

    @DontProguardClass
    public static class TouchViewEvent {
        int event;//事件的Type, 对应事件标识2999
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        String value;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps children from consuming touches, so all of them reach
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 200 and x 50 give -0.5; height 100 and y 25 give 0.5, because y is
        // flipped so that up is positive.
        float x = normalizeX(event.getX(), getMeasuredWidth());
        float y = normalizeY(event.getY(), getMeasuredHeight());

        dispatchTouch(x, y, event);
        return true;
    }

    /**
     * Lists shorter than effectKeys are padded by reusing their last entry, e.g. one max value
     * serves both axes. Any count other than two keys is only logged, and dispatchTouch then skips
     * range mapping.
     */
    private void initTouchPoints() {
        if (touchPoints != null) {
            return;
        }

        // for size 2
        touchPoints = new ArrayList<UrlSet>(effectKeys.size());
        for (int i = 0; i < effectKeys.size(); i++) {
            UrlSet urlSet = new UrlSet();
            urlSet.text = effectKeys.get(i).trim();
            if (maxValues.size() > i) {
                urlSet.value = maxValues.get(i);
            } else {
                urlSet.value = maxValues.get(maxValues.size() - 1);
            }

            if (minValues.size() > i) {
                urlSet.label = minValues.get(i);
            } else {
                urlSet.label = minValues.get(minValues.size() - 1);
            }

            if (valueTypes.size() > i) {
                urlSet.key = valueTypes.get(i);
            } else {
                urlSet.key = valueTypes.get(valueTypes.size() - 1);
            }

            touchPoints.add(urlSet);
        }

        if (touchPoints.size() != 2) {
            MLog.error("TouchView", "EffectKey InValid! %s", effectKeys);
        }
    }

    /**
     * "int" truncates toward zero, "String" gives the decimal text, and any other type keeps the
     * float.
     */
    private Object convertValue(UrlSet urlSet, float v) {

        if (urlSet.key.equals("int")) {
            return (int) v;
        } else if (urlSet.key.equals("float")) {
            return v;
        } else if (urlSet.key.equals("String")) {
            return String.valueOf(v);
        }

        return v;
    }

    /**
     * Maps -1 to the min (label) and 1 to the max (value); e.g. min 0, max 10 and v 0 give 5.
     */
    private float toRange(UrlSet urlSet, float v) {
        float start = StringUtils.safeParseFloat(urlSet.value);
        float end = StringUtils.safeParseFloat(urlSet.label);

        return lerp(start, end, v);
    }

    private void dispatchTouch(float x, float y, MotionEvent event) {
        // Clamping keeps the coordinates in -1..1 when a drag leaves the view, which is the range
        // lerp expects.
        x = Math.max(Math.min(x, 1f), -1f);
        y = Math.max(Math.min(y, 1f), -1f);

        if (eventCallback != null) {
            TouchViewEvent touchViewEvent = new TouchViewEvent();
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            // Actions other than these four leave the event name null.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                componentEvent.event = "onTouchMove";
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                componentEvent.event = "onTouchBegan";
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                componentEvent.event = "onTouchEnd";
            }

            // The JSON value is the clamped normalized pair, taken before any range mapping.
            componentEvent.value = String.valueOf(x) + "," + String.valueOf(y);
            touchViewEvent.event = 2999;
            touchViewEvent.component = componentEvent;
            String json = GsonUtil.toJson(touchViewEvent);
            eventCallback.onEventJson(json);
            MLog.info("TouchView", "jsonEvent ：" + json);
        }

        if (configCallback != null) {
            initTouchPoints();

            // Without exactly two touch points, x and y stay in normalized -1..1 form.
            if (touchPoints.size() == 2) {
                x = toRange(touchPoints.get(0), x);
                y = toRange(touchPoints.get(1), y);
            }

            MLog.debug("TouchView", "configCallback onPosition : x = " + x +
                    "y = " + y);
            // A first key starting with SODA: receives the mapped coordinates with no config map.
            if (effectKeys.get(0).startsWith("SODA:")) {
                configCallback.onTouch(event, null, x, y);
                return;
            }

            HashMap<String, Object> map = new HashMap<>();
            // With any other count of touch points, an empty map is passed.
            if (touchPoints.size() == 2) {
                map.put(touchPoints.get(0).text, convertValue(touchPoints.get(0), x));
                map.put(touchPoints.get(1).text, convertValue(touchPoints.get(1), y));
            }
            configCallback.onTouch(event, map, x, y);
        }
    }

    public TouchView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        RelativeLayout.inflate(context, R.layout.lua_touch_view_layout, this);
    }

    @Override
    public void recycle() {
        super.recycle();
        touchPoints = null;
    }

    //nx = 2 * x / width - 1
    private float normalizeX(float x, float width) {
        return x * 2 / width - 1;
    }

    //ny = 1 - 2 * y / height
    private float normalizeY(float y, float height) {
        return 1 - y * 2 / height;
    }

    /**
     * Returns b at t = -1 and a at t = 1, moving linearly in between.
     */
    private float lerp(float a, float b, @FloatRange(from = -1.0f, to = 1.0f) float t) {
        return (float) ((t + 1.0f) * 0.5 * (a - b) + b);
    }

    @Override
    public void release() {
        super.release();
    }
}
