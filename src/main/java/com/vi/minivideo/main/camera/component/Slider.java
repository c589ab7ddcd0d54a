/*
 * A toggleable slider component: tapping the icon flips the selected state, shows or hides the
 * seek bar and its background, and notifies the config callback and the click listener. Each
 * progress change, whether from the user or from setValue, goes through sendSlideEvent. It posts a
 * JSON onSlide event with progress scaled to 0..1 and maps the 0..100 progress onto each effect
 * key's min..max range for the config callback. Scale and rotation keys get dedicated callbacks,
 * while other keys are sent together as one map. resetViews runs on reset and recycle and returns
 * the slider to the unselected, hidden state.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

public class Slider extends DynamicBaseComponent {
    private SeekBar seekBar;
    private View sliderBgView;

    /**
     * Maps progress linearly from 0..fma onto the min..max pair at index; e.g. min 0, max 2,
     * progress 50 and fma 100 give 50*2/100+0 = 1.0.
     */
    private float interpolate(int progress, int index, int fma) {
        return progress * (StringUtils.safeParseFloat(maxValues.get(index)) - StringUtils.safeParseFloat(minValues.get(index))) / fma
                + StringUtils.safeParseFloat(minValues.get(index));
    }

    @Override
    public void init(Context context) {
        super.init(context);
        RelativeLayout.inflate(context, R.layout.lua_slider_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        seekBar = findViewById(R.id.normal_seekbar);
        sliderBgView = findViewById(R.id.slider_bg_view);

        // The selected state is flipped before onSelected sees it, and visibility then follows the
        // new state; the bar uses GONE while the background uses INVISIBLE, so the background
        // keeps its layout space.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configCallback != null) {
                    boolean newSelected = !selected;
                    selected = newSelected;
                    configCallback.onSelected(newSelected, true, Slider.this, true);
                    selected = newSelected;
                } else {
                    selected = !selected;
                }
                if (!selected) {
                    seekBar.setVisibility(View.GONE);
                    sliderBgView.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    sliderBgView.setVisibility(View.VISIBLE);
                }
                if (buttonClickListener != null) {
                    buttonClickListener.onClick();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for programmatic setProgress calls, so setValue reaches
                // sendSlideEvent through here as well.
                sendSlideEvent(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sends progress in two forms: the event JSON carries progress/100 (e.g. 50 becomes 0.5),
     * while the config callback gets values mapped into each key's min..max range.
     */
    private void sendSlideEvent(int progress) {
        if (eventCallback != null) {
            SliderEvent event = new SliderEvent();
            event.event = 2999;
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onSlide";
            componentEvent.value = progress / 100.0f;
            event.component = componentEvent;
            String json = GsonUtil.toJson(event);
            eventCallback.onEventJson(json);
            MLog.info("Slider", "jsonEvent ：" + json);
        }
        if (configCallback != null) {
            if (effectKeys != null) {
                HashMap<String, Object> map = new HashMap<>();
                if (effectKeys.size() > 0) {
                    // A first key of SODA:Scale or SODA:Radian short-circuits: only the first
                    // range is used, the matching callback fires and no config map is sent; the
                    // radian is truncated toward zero to an int.
                    if (effectKeys.get(0).equals("SODA:Scale")) {
                        float scale = interpolate(progress, 0, 100);
                        configCallback.onScale(scale);
                        return;
                    } else if (effectKeys.get(0).equals("SODA:Radian")) {
                        int radian = (int) interpolate(progress, 0, 100);
                        configCallback.onRotate(radian);
                        return;
                    }
                }
                // Each key i uses its own min/max pair, while the type is read from the first
                // valueTypes entry for every key; a type other than float or int leaves that key
                // out of the map.
                for (int i = 0; i < effectKeys.size(); i++) {
                    if ("float".equals(valueTypes.get(0))) {
                        float tempProgress = interpolate(progress, i, 100);
                        map.put(effectKeys.get(i).trim(), tempProgress);
                    } else if ("int".equals(valueTypes.get(0))) {
                        int tempProgress = (int) interpolate(progress, i, 100);
                        map.put(effectKeys.get(i).trim(), tempProgress);
                    }
                }
                // This is reached even when effectKeys is empty, in which case an empty map is
                // sent.
                configCallback.onSendConfig(map);
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        resetViews();
    }

    @Override
    public void reset() {
        super.reset();
        resetViews();
    }

    /**
     * Called from reset and recycle, so a reused slider starts unselected with its bar hidden; the
     * progress value itself is not changed.
     */
    public void resetViews() {
        selected = false;
        seekBar.setVisibility(View.GONE);
        sliderBgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only direction 1 has an effect: it moves the bar's margin to the right, rotates the bar 180
     * degrees so it fills from right to left, and right-aligns the icon and title. Other values
     * leave the current layout as it is, so an earlier mirroring is not undone.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams barLp = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            barLp.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            barLp.leftMargin = 0;
            seekBar.setRotation(180);

            FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconLp.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleLp.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * 按最小值和最大值将目标值换算为0-100的进度
     *
     * @param value 需要设置目标值
     */
    public void setValue(String value) {
        // Example: min 0, max 2 and value "1" give range 2, fraction 0.5 and progress 50; the int
        // cast truncates toward zero.
        float range = (StringUtils.safeParseFloat(maxValues.get(0)) - StringUtils.safeParseFloat(minValues.get(0)));
        float currentProgress = (StringUtils.safeParseFloat(value) - StringUtils.safeParseFloat(minValues.get(0))) / range;
        int oldProgress = seekBar.getProgress();
        seekBar.setProgress((int) (currentProgress * 100));
        // SeekBar only calls the listener when the progress actually changes, so the event is sent
        // here only when it did not change.
        if (seekBar.getProgress() == oldProgress) {
            sendSlideEvent(seekBar.getProgress());
        }
    }

    @DontProguardClass
    public static class SliderEvent {
        int event;//事件的Type, 对应事件标识2999
        ComponentEvent component;
    }

    @DontProguardClass
    public static class ComponentEvent {
        int id;
        String event;
        float value;
    }

    public Slider(Context context) {
        super(context);
    }
}
