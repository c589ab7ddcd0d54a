/*
 * Implements a hue slider that can be shown or hidden by tapping its icon. Each SeekBar progress
 * change becomes a 0–1 fraction that is sent twice. It goes as a JSON "onSlide" event to the event
 * callback, and it is converted by toColor into an ARGB int for the config callback's onColor.
 * setValue maps an external value from the first min/max range onto progress, and makes sure a
 * dispatch happens even when the progress does not move. reset and hideSlider collapse the bar and
 * clear selected.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.vi.minivideo.main.R;
import com.vi.minivideo.util.GsonUtil;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

public class ColorSlider extends DynamicBaseComponent {
    /**
     * Assigned in init, which runs from the base constructor; giving these fields initializers
     * would overwrite the views once that constructor returns.
     */
    private SeekBar seekBar;
    private View    sliderBgView;

    public ColorSlider(Context context) {
        super(context);
    }

    /**
     * Progress is read as hundredths, so 50 becomes 0.5 both in the event JSON and as the toColor
     * input.
     */
    private void dispatchProgress(int progress) {
        if (eventCallback != null) {
            ComponentEvent componentEvent = new ComponentEvent();
            componentEvent.id = componentId;
            componentEvent.event = "onSlide";
            componentEvent.value = progress / 100f;

            SliderEvent sliderEvent = new SliderEvent();
            sliderEvent.event = 2999;
            sliderEvent.component = componentEvent;

            String sliderEventJson = GsonUtil.toJson(sliderEvent);
            eventCallback.onEventJson(sliderEventJson);
            MLog.info("ColorSlider", "jsonEvent ：" + sliderEventJson);
        }
        // effectKeys only gates the color dispatch; its contents are not used here.
        if (configCallback != null && effectKeys != null) {
            float valueFloat = progress / 100f;
            int configValue = toColor(valueFloat);
            configCallback.onColor(configValue);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        View inflate = inflate(context, R.layout.lua_slider_layout, this);
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        seekBar = findViewById(R.id.normal_seekbar);
        // Both drawables come from the base UI module's resources, not from this module's R.
        seekBar.setProgressDrawable(getResources().getDrawable(com.vi.baseui.R.drawable.edit_color_picker));
        seekBar.setThumb(getResources().getDrawable(com.vi.baseui.R.drawable.color_seekbar_thumb));
        sliderBgView = inflate.findViewById(R.id.slider_bg_view);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSelected gets isAllRemove true here; the local flag is then forced back to the
                // toggled value before the bar is shown or hidden.
                if(configCallback!= null) {
                    boolean newSelected = !selected;
                    selected = newSelected;
                    configCallback.onSelected(newSelected, true, ColorSlider.this, true);
                    // the callback may change the state, keep the toggled value
                    selected = newSelected;
                }else {
                    selected = !selected;
                }
                // The background is made INVISIBLE rather than GONE, so it keeps its layout space
                // while hidden.
                if (!selected) {
                    seekBar.setVisibility(View.GONE);
                    sliderBgView.setVisibility(View.INVISIBLE);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    sliderBgView.setVisibility(View.VISIBLE);
                }
            }
        });
        // onProgressChanged fires for user drags and programmatic setProgress alike, so every real
        // change is dispatched once from here.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dispatchProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    public void reset() {
        super.reset();
        hideSlider();
    }

    /**
     * Each sixth of the range ramps one channel: at 0.1, absRate is 0.1/0.1666 ≈ 0.60, so green
     * rounds to 153 and the result is 0xFFFF9900. Fractions above 1 reach the final return of 0.
     */
    public int toColor(float fraction) {
        // 0 gives 0x00FFFFFF, then the hue runs red -> yellow -> green -> cyan -> blue -> magenta -> red
        if (fraction == 0) {
            return 0xFFFFFF;
        } else if (fraction < 0.3333f) {
            if (fraction <= 0.1666f) {
                float absRate = fraction / 0.1666f;
                return packArgb(1f, 1f, absRate, 0f);
            } else {
                // In the second sixth red falls as the fraction moves past 0.1666; at 0.25, v2 =
                // (0.1666 − 0.0834)/0.1666 ≈ 0.50, giving red 128 and 0xFF80FF00.
                float v1 = Math.abs(fraction - 0.1666f);
                float v2 = (0.1666f - v1) / 0.1666f;
                return packArgb(1f, v2, 1f, 0f);
            }
        } else if (fraction >= 0.3333f && fraction <= 0.6666f) {
            // The middle third is shifted by 0.3333 so it reuses the same sixth-long ramps, first
            // raising blue and then lowering green.
            float v = fraction - 0.3333f;
            if (v <= 0.1666f) {
                float absRate = v / 0.1666f;
                return packArgb(1f, 0f, 1f, absRate);
            } else {
                float v1 = Math.abs(v - 0.1666f);
                float v2 = (0.1666f - v1) / 0.1666f;
                return packArgb(1f, 0f, v2, 1f);
            }
        } else if (fraction > 0.6666f && fraction <= 1f) {
            // The last third shifts by 0.6666 and raises red before lowering blue, so 1.0 ends
            // near pure red.
            float v = fraction - 0.6666f;
            if (v <= 0.1666f) {
                float absRate = v / 0.1666f;
                return packArgb(1f, absRate, 0f, 1f);
            } else {
                float v1 = Math.abs(v - 0.1666f);
                float v2 = (0.1666f - v1) / 0.1666f;
                return packArgb(1f, 1f, 0f, v2);
            }
        }
        return 0;
    }

    // packs ARGB components given in [0, 1] into a color int
    public int packArgb(float ALPHAddValue, float RADDValue, float GREENValue, float BLUEValue) {
        // Each channel is scaled to 0–255 and rounded by adding 0.5 before truncation, so 0.5
        // becomes 128, not 127.
        return (int) (ALPHAddValue * 255.0f + 0.5f) << 24 |
                (int) (RADDValue * 255.0f + 0.5f) << 16 |
                (int) (GREENValue * 255.0f + 0.5f) << 8 |
                (int) (BLUEValue * 255.0f + 0.5f);
    }

    /**
     * Called from reset and usable on its own to close the slider without notifying any callback.
     */
    public void hideSlider() {
        seekBar.setVisibility(View.GONE);
        selected = false;
        sliderBgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only direction 1 changes anything: the bar is rotated 180° so it fills right to left, its
     * margin moves to the right side, and the icon and title are pushed to the right; these casts
     * need FrameLayout parents in the inflated layout.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams seekbarLayoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            seekbarLayoutParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(25, getContext());
            seekbarLayoutParams.leftMargin = 0;
            seekBar.setRotation(180);
            FrameLayout.LayoutParams imageViewParam = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            imageViewParam.gravity = Gravity.RIGHT;
            iconView.requestLayout();
            FrameLayout.LayoutParams titleParam = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleParam.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * Maps the value linearly from the first min/max pair to progress 0–100, truncating. For
     * example, min "0", max "10" and value "2.5" give rate 0.25 and progress 25.
     */
    public void setValue(String value) {
        float maxValue = StringUtils.safeParseFloat(maxValues.get(0));
        float minValue = StringUtils.safeParseFloat(minValues.get(0));
        float range = maxValue - minValue;
        float realValue = StringUtils.safeParseFloat(value);
        float rate = (realValue - StringUtils.safeParseFloat(minValues.get(0))) / range;
        int newProgress = (int) (rate * 100);
        int oldProgress = seekBar.getProgress();
        seekBar.setProgress(newProgress);
        // setProgress notifies the listener only when the progress changes. This call
        // dispatches only when it does not, and it sends the clamped progress the SeekBar kept.
        if (seekBar.getProgress() == oldProgress) {
            dispatchProgress(seekBar.getProgress());
        }
    }


    @DontProguardClass
    public static class SliderEvent {
        ComponentEvent component;
        int            event;
    }

    /**
     * Unlike the other components, value is a float here, so the JSON carries a number rather than
     * a string.
     */
    @DontProguardClass
    public static class ComponentEvent {
        String event;
        int    id;
        float  value;
    }

}
