/*
 * Shows five speed options (0.25x, 0.5x, 1x, 2x, 4x) as TextViews inflated from a layout. A tap
 * highlights the chosen option, reports a statistics code and passes its speed values to the one
 * OnSpeedChange listener; setSpeedMode does the same from code but reports nothing.
 * lockToStandard, disableSpeeds, enableAllSpeeds and resetSpeedAlpha switch clickability and
 * transparency on the whole bar or on single options, and each of them touches a different part of
 * that state.
 */
package com.vi.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;

import java.util.ArrayList;

/**
 * 速度选择条
 */
public class SpeedSelectorBar extends FrameLayout {

    private Context context;
    private TextView videoMoreSlow;
    private TextView videoSlow;
    private TextView videoStandard;
    private TextView videoFast;
    private TextView videoMoreFast;

    private OnSpeedChange speedChangeListener;

    public SpeedSelectorBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Applies the selected or unselected look: text color, fake bold and size. The size is set
     * twice, and the second, sp-based call is the one that stays: 18sp when selected, 15sp
     * otherwise.
     */
    private void setSelectedTextStyle(TextView textview, boolean selected) {
        if(selected) {
            textview.setTextColor(Color.parseColor("#FFFFCE00"));
        }
        else {
            textview.setTextColor(Color.parseColor("#ccffffff"));
        }
        textview.setTextSize(selected ? 17F : 15F);
        textview.getPaint().setFakeBoldText(selected);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
    }

    private void initViews() {
        // Attaches the layout's children to this FrameLayout, so the findViewById lookups below
        // must come after this line.
        LayoutInflater.from(context).inflate(R.layout.speed_selector_bar, this);

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "DinPro-Condensed.otf");

        videoMoreSlow = findViewById(R.id.video_more_slow);
        videoMoreSlow.setTypeface(typeface);
        videoMoreSlow.setOnClickListener(view-> {
            onMoreSlowClick(view);
        });

        videoSlow = findViewById(R.id.video_slow);
        videoSlow.setTypeface(typeface);
        videoSlow.setOnClickListener(view-> {
            onSlowClick(view);
        });

        videoStandard = findViewById(R.id.video_standard);
        videoStandard.setTypeface(typeface);
        videoStandard.setOnClickListener(view-> {
            onStandardClick(view);
        });

        videoFast = findViewById(R.id.video_fast);
        videoFast.setTypeface(typeface);
        videoFast.setOnClickListener(view-> {
            onFastClick(view);
        });

        videoMoreFast = findViewById(R.id.video_more_fast);
        videoMoreFast.setTypeface(typeface);
        videoMoreFast.setOnClickListener(view-> {
            onMoreFastClick(view);
        });
    }

    private void onMoreSlowClick(View view) {
        // The last three values of an option go together. Timelapse is the reciprocal of timescale
        // (4 and 0.25 here), and speedMode runs from -2 for 0.25x to 2 for 4x, the same codes
        // disableSpeeds takes. The second argument is the option's position, 0 to 4.
        selectSpeed(videoMoreSlow,0, true, "0.25x ", 4, 0.25f, -2);
        // Statistics codes run from "1" to "5", slowest to fastest; only taps report them.
        CameraStatistics.reportSpeedSelect("1");
    }

    private void onSlowClick(View view) {
        selectSpeed(videoSlow,1, true, "0.5x ", 2, 0.5f, -1);
        CameraStatistics.reportSpeedSelect("2");
    }

    private void onStandardClick(View view) {
        selectSpeed(videoStandard,2, true, "", 1, 1f, 0);
        CameraStatistics.reportSpeedSelect("3");
    }

    private void onFastClick(View view) {
        selectSpeed(videoFast,3, true, "2x ", 0.5f, 2F, 1);
        CameraStatistics.reportSpeedSelect("4");
    }

    private void onMoreFastClick(View view) {
        selectSpeed(videoMoreFast,4, true, "4x ", 0.25f, 4F, 2);
        CameraStatistics.reportSpeedSelect("5");
    }

    /**
     * With no listener set nothing happens, not even the highlight, so setOnSpeedChange has to
     * come first. Otherwise all options are unstyled before one is styled, so exactly one stays
     * highlighted.
     */
    private void selectSpeed(TextView textview, int speed, boolean captureSatus, String tag,
                             float timelapse, float timescale, int speedMode) {
        if(speedChangeListener != null) {
            resetStyles();
            setSelectedTextStyle(textview, true);
            speedChangeListener.onSpeedChange(speed, captureSatus, tag, timelapse, timescale, speedMode);
        }
    }

    private void resetStyles() {
        setSelectedTextStyle(videoMoreSlow, false);
        setSelectedTextStyle(videoSlow, false);
        setSelectedTextStyle(videoStandard, false);
        setSelectedTextStyle(videoFast, false);
        setSelectedTextStyle(videoMoreFast, false);
    }

    /**
     * 锁定到标准速度档，且禁止响应点击事件
     */
    public void lockToStandard() {
        // Goes through the standard click handler, so the listener gets 1x with captureSatus true
        // and statistic "3" is reported, just as for a tap.
        videoStandard.callOnClick();
        setAlpha(0.4F);
        setClickable(false);

        videoMoreSlow.setClickable(false);
        videoSlow.setClickable(false);
        videoStandard.setClickable(false);
        videoFast.setClickable(false);
        videoMoreFast.setClickable(false);
    }

    /**
     * 禁止指定的速度档，其余速度档恢复可点击
     * @param disabledSpeeds 禁止的速度档，速度档对应码值如下：
     *                       -2. 0.25x；-1. 0.5x；0. 1x；1. 2x；2. 4x
     */
    public void disableSpeeds(ArrayList<Integer> disabledSpeeds) {
        // A null or empty list returns without touching any option, so options disabled earlier
        // stay disabled.
        if(disabledSpeeds == null || disabledSpeeds.isEmpty())
            return;

        // Starts with all five options and drops each one that gets disabled; the ones left are
        // re-enabled afterwards.
        ArrayList<TextView> leftSpeeds = new ArrayList<>();
        leftSpeeds.add(videoMoreSlow);
        leftSpeeds.add(videoSlow);
        leftSpeeds.add(videoStandard);
        leftSpeeds.add(videoFast);
        leftSpeeds.add(videoMoreFast);

        // Codes outside -2..2 are ignored, and a repeated code is harmless. Example: [-2, 2] dims
        // 0.25x and 4x, and makes 0.5x, 1x and 2x clickable at full opacity.
        for (int speed: disabledSpeeds) {
            if(speed == -2) {
                videoMoreSlow.setClickable(false);
                videoMoreSlow.setAlpha(0.4F);
                leftSpeeds.remove(videoMoreSlow);
            }
            else if(speed == -1) {
                videoSlow.setClickable(false);
                videoSlow.setAlpha(0.4F);
                leftSpeeds.remove(videoSlow);
            }
            else if(speed == 0) {
                videoStandard.setClickable(false);
                videoStandard.setAlpha(0.4F);
                leftSpeeds.remove(videoStandard);
            }
            else if(speed == 1) {
                videoFast.setClickable(false);
                videoFast.setAlpha(0.4F);
                leftSpeeds.remove(videoFast);
            }
            else if(speed == 2) {
                videoMoreFast.setClickable(false);
                videoMoreFast.setAlpha(0.4F);
                leftSpeeds.remove(videoMoreFast);
            }

        }

        if(!leftSpeeds.isEmpty()) {
            for (View textView : leftSpeeds) {
                textView.setClickable(true);
                textView.setAlpha(1.0F);
            }
        }
    }

    /**
     * Undoes the bar alpha and the click blocking from lockToStandard, but leaves the per-option
     * alpha set by disableSpeeds.
     */
    public void enableAllSpeeds() {
        setAlpha(1.0F);
        setClickable(true);

        videoMoreSlow.setClickable(true);
        videoSlow.setClickable(true);
        videoStandard.setClickable(true);
        videoFast.setClickable(true);
        videoMoreFast.setClickable(true);
    }

    /**
     * Restores every option to clickable and full opacity; the bar's own alpha from lockToStandard
     * is left as it is.
     */
    public void resetSpeedAlpha() {
        videoMoreSlow.setClickable(true);
        videoMoreSlow.setAlpha(1.0F);

        videoSlow.setClickable(true);
        videoSlow.setAlpha(1.0F);

        videoStandard.setClickable(true);
        videoStandard.setAlpha(1.0F);

        videoFast.setClickable(true);
        videoFast.setAlpha(1.0F);

        videoMoreFast.setClickable(true);
        videoMoreFast.setAlpha(1.0F);
    }

    /**
     * Takes the position 0..4, not the -2..2 code. Example: setSpeedMode(3) selects 2x and
     * notifies with speed 3, timelapse 0.5, timescale 2, speedMode 1. The listener gets
     * captureSatus false and a null tag, which taps never pass. Other values are ignored.
     */
    public void setSpeedMode(int speedMode) {
        if(speedMode == 0) {
            selectSpeed(videoMoreSlow, 0, false, null, 4.0F, 0.25F, -2);
        }
        else if(speedMode == 1) {
            selectSpeed(videoSlow, 1, false, null, 2.0F, 0.5F, -1);
        }
        else if(speedMode == 2) {
            selectSpeed(videoStandard, 2, false, null, 1, 1.0F, 0);
        }
        else if(speedMode == 3) {
            selectSpeed(videoFast, 3, false, null, 0.5F, 2.0F, 1);
        }
        else if(speedMode == 4) {
            selectSpeed(videoMoreFast, 4, false, null, 0.25F, 4.0F, 2);
        }
    }

    public SpeedSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnSpeedChange(OnSpeedChange speedChange) {
        speedChangeListener = speedChange;
    }

    /**
     * speed is the position 0..4, and speedMode is the -2..2 code. tag is a label with a trailing
     * space, empty for 1x and null from setSpeedMode.
     */
    public interface OnSpeedChange {
        void onSpeedChange(int speed, boolean captureSatus, String tag, float timelapse,
                           float timescale, int speedMode);
    }
}
