/*
 * An effect-option picker: tapping the icon toggles a row of radio buttons and its background, and
 * clicking a button sends that button's tag string to the listeners. setSeleters builds one
 * RadioButton per item, drawn either with a default selector or with the item's image plus a white
 * ring for the checked state. dispatchValue wraps the tag in a JSON event named onSelected and
 * also sends a map from every effect key to the tag, converted by the first value type. reset
 * collapses the row, and setDirection 1 moves the icon and title to the right.
 */
package com.vi.minivideo.main.camera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.vi.minivideo.util.GsonUtil;
import com.vi.minivideo.utils.BitmapCropper;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RadioGroup extends DynamicBaseComponent {
    /**
     * Background behind the button row, shown and hidden together with radioGroup.
     */
    private View sliderBgView;
    private android.widget.RadioGroup radioGroup;

    /**
     * Last clicked button, kept so repeated clicks on it are skipped.
     */
    private RadioButton selectedButton;

    @DontProguardClass
    public static class RadioGroupEvent {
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
         * RadioButton中tag对应的值。
         */
        String value;
    }

    public RadioGroup(Context context) {
        super(context);
    }

    /**
     * Toggles selected and shows or hides the row to match. With a config callback, selected is
     * assigned before onSelected so the callback sees the new state, and assigned again after so
     * the field keeps it. Here the background becomes INVISIBLE and keeps its space, whereas
     * collapse uses GONE.
     */
    private void onImageClick(View view) {
        if (configCallback != null) {
            boolean newSelected = !selected;
            selected = newSelected;
            configCallback.onSelected(newSelected, true, this, true);
            selected = newSelected;
        } else {
            selected = !selected;
        }
        if (!selected) {
            radioGroup.setVisibility(GONE);
            sliderBgView.setVisibility(INVISIBLE);
        } else {
            radioGroup.setVisibility(VISIBLE);
            sliderBgView.setVisibility(VISIBLE);
        }
    }

    /**
     * A click on the button already chosen is ignored, so the same tag is not dispatched twice in
     * a row. The tag comes from item.value in setSeleters and must be a String.
     */
    private void onRadioChecked(View radioBtn) {
        if (radioBtn == selectedButton) {
            return;
        }
        selectedButton = (RadioButton) radioBtn;

        final String tag = (String) selectedButton.getTag();
        dispatchValue(tag);
    }

    /**
     * The event carries code 2999 and the name onSelected. Each trimmed effect key gets the tag
     * converted by the first entry of valueTypes, which must be exactly "float", "int" or
     * "String"; e.g. ["float"] with tag "0.5" puts 0.5f under every key. Any other type leaves the
     * map empty, and it is still sent.
     */
    private void dispatchValue(String value) {
        if (null != eventCallback) {
            ComponentEvent component = new ComponentEvent();
            component.id = componentId;
            component.event = "onSelected";
            component.value = value;

            RadioGroupEvent event = new RadioGroupEvent();
            event.event = 2999;
            event.component = component;
            final String jsonEvent = GsonUtil.toJson(event);
            eventCallback.onEventJson(jsonEvent);
            MLog.info("RadioGroup", "jsonEvent ：" + jsonEvent);
        }

        if (null != configCallback) {
            HashMap<String, Object> configs = new HashMap<>();
            for (int i = 0; i < effectKeys.size(); i++) {
                if ("float".equals(valueTypes.get(0))) {
                    float efVal = StringUtils.safeParseFloat(value);
                    configs.put(effectKeys.get(i).trim(), efVal);
                } else if ("int".equals(valueTypes.get(0))) {
                    int efVal = StringUtils.safeParseInt(value);
                    configs.put(effectKeys.get(i).trim(), efVal);
                } else if ("String".equals(valueTypes.get(0))) {
                    configs.put(effectKeys.get(i).trim(), value);
                }
            }
            configCallback.onSendConfig(configs);
        }
    }

    /**
     * One listener is shared by all buttons and tells them apart by the view it receives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onRadioChecked(view);
        }
    };

    @Override
    public void init(Context context) {
        super.init(context);
        RelativeLayout.inflate(context, R.layout.lua_radiogroup_layout, this);
        radioGroup = (android.widget.RadioGroup) findViewById(R.id.radio_group);
        // iconView and titleView are base-class fields filled from this layout.
        iconView = findViewById(R.id.button_image);
        titleView = findViewById(R.id.button_title);
        sliderBgView = findViewById(R.id.slider_bg_view);

        iconView.setOnClickListener(view -> onImageClick(view));
    }

    @Override
    public void reset() {
        super.reset();
        collapse();
    }

    /**
     * Hides the row and background and clears selected without calling configCallback.
     */
    public void collapse(){
        sliderBgView.setVisibility(View.GONE);
        selected = false;
        radioGroup.setVisibility(GONE);
    }

    /**
     * Only direction 1 changes anything: the row gets a 38dp right and 15dp left margin, and the
     * icon and title move to the right edge. The casts need each view's parent to be a
     * FrameLayout.
     */
    public void setDirection(int direction) {
        if (direction == 1) {
            FrameLayout.LayoutParams radioGroupParams = (FrameLayout.LayoutParams) radioGroup.getLayoutParams();
            radioGroupParams.rightMargin = (int) ResolutionUtils.convertDpToPixel(38, getContext());
            radioGroupParams.leftMargin = (int) ResolutionUtils.convertDpToPixel(15, getContext());
            radioGroup.requestLayout();

            FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.gravity = Gravity.RIGHT;
            iconView.requestLayout();

            FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.gravity = Gravity.RIGHT;
            titleView.requestLayout();
        }
    }

    /**
     * Appends buttons without removing existing ones, so each call adds more. Null or empty input
     * is logged and ignored.
     */
    public void setSeleters(List<LuaComponentType.Item> items) {
        if (items == null || items.isEmpty()) {
            MLog.error("RadioGroup", "items is null");
            return;
        }
        MLog.info("RadioGroup", "setSeleters");
        int radioBtnDrawableSize = (int) ResolutionUtils.convertDpToPixel(20, getContext());//绘制按钮中图标大小20dp
        int radioBtnWidth = (int) ResolutionUtils.convertDpToPixel(24, getContext());//绘制按钮宽度24dp
        int radioBtnWidth2 = (int) ResolutionUtils.convertDpToPixel(2, getContext());//绘制按钮粗细2dp
        boolean isFirst = true;
        for (LuaComponentType.Item item : items) {
            RadioButton radioBtn = new RadioButton(getContext());
            radioBtn.setMinWidth(radioBtnWidth);
            radioBtn.setMinHeight(radioBtnWidth);
            android.widget.RadioGroup.LayoutParams params = new android.widget.RadioGroup.LayoutParams(
                    android.widget.RadioGroup.LayoutParams.WRAP_CONTENT, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The first button has no left margin; every later one sits 10dp from its neighbour.
            if (!isFirst) {
                params.setMargins((int) ResolutionUtils.convertDpToPixel(10, getContext()), 0, 0, 0);
            }
            // Background and the default radio mark are removed so only the drawable built below
            // shows.
            radioBtn.setBackground(null);
            radioBtn.setButtonDrawable(null);
            Drawable drawable;
            // Items with no image use the built-in selector resource.
            if (StringUtils.isEmpty(item.image)) {
                drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
            } else {
                Bitmap bitmap = null;
                try {
                    // The path is rootPath plus item.image; a missing or undecodable file, or an
                    // exception, leaves bitmap null and falls back to the built-in selector.
                    File radioBtnBgImageFile = new File(rootPath + item.image);
                    if (radioBtnBgImageFile.exists()) {
                        Bitmap unscaldBitmap = BitmapFactory.decodeFile(rootPath + item.image);
                        if (unscaldBitmap != null) {
                            // Cropped to the 20dp icon size, after which the full-size decode is
                            // recycled.
                            bitmap = BitmapCropper.crop(unscaldBitmap, radioBtnDrawableSize, radioBtnDrawableSize);
                            unscaldBitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    drawable = getResources().getDrawable(R.drawable.lua_radio_btn_selector);
                } else {
                    // The unchecked state shows the cropped image. The checked state shows it
                    // centred on a 24dp canvas with a white 2dp ring of radius 8dp. At density 3
                    // the canvas is 72px and the image 60px, drawn at offset (72-60)/2 = 6px, with
                    // the ring centred at 36px and a radius of 24px.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    drawable = stateListDrawable;
                    BitmapDrawable normalBitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    normalBitmapDrawable.setBounds(0, 0, radioBtnDrawableSize, radioBtnDrawableSize);
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(Color.parseColor("#ffffff"));
                    bgPaint.setAntiAlias(true);
                    bgPaint.setStyle(Paint.Style.STROKE);
                    Bitmap targetBitmap = Bitmap.createBitmap(radioBtnWidth, radioBtnWidth, Bitmap.Config.RGB_565);
                    // If the canvas bitmap is unusable, the method returns and no further buttons
                    // are added.
                    if (targetBitmap == null || targetBitmap.isRecycled()) {
                        return;
                    }

                    Canvas canvas = new Canvas(targetBitmap);
                    bgPaint.setStrokeWidth(radioBtnWidth2);
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    canvas.drawBitmap(bitmap, (radioBtnWidth - radioBtnDrawableSize) / 2, (radioBtnWidth - radioBtnDrawableSize) / 2, null);
                    canvas.drawCircle(radioBtnWidth / 2, radioBtnWidth / 2, (int) ResolutionUtils.convertDpToPixel(8, getContext()), bgPaint);
                    BitmapDrawable checkedBitmapDrawable = new BitmapDrawable(getResources(), targetBitmap);
                    checkedBitmapDrawable.setBounds(0, 0, radioBtnWidth, radioBtnWidth);
                    stateListDrawable.
                            addState(new int[]{android.R.attr.state_checked},
                                    checkedBitmapDrawable);
                    stateListDrawable.
                            addState(new int[]{-android.R.attr.state_checked},
                                    normalBitmapDrawable);
                }
            }
            // Without a title the drawable replaces the radio mark; with a title it sits above the
            // text.
            if (StringUtils.isEmpty(item.title)) {
                radioBtn.setButtonDrawable(drawable);
            } else {
                //调整这里的drawableTop可以改变图标位置
                radioBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
            radioBtn.setText(item.title);
            radioBtn.setOnClickListener(clickListener);
            // The tag holds item.value, which onRadioChecked reads and dispatches.
            radioBtn.setTag(item.value);
            radioGroup.addView(radioBtn, params);
            isFirst = false;
        }
    }
}
