/*
 * Inflates a button layout and switches it between one submit button and a pair of water and
 * no-water buttons, according to a status code. updateSubmitState is the main entry: it stores the
 * status in mode, calls setWaterMode to choose which group is visible, and fills in the submit
 * text, the leading icon and a struck-through price from the MaterialItem. Clicks on the submit
 * views go through onClick to one external listener. Clicks on each water group go through a proxy
 * to its own callback, so callers can register listeners at any time after construction.
 * setSubmitText stores the label that later updates use.
 */
package com.ixvera.ailove.tool.localvideoedit.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.SpanUtils;

import java.util.Locale;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Label used by status 1 and by the default branch; it stays null until setSubmitText is
     * called.
     */
    private String submitLabel;
    public View submitView = null;
    public TextView submitTextView = null;
    public TextView delPriceView = null;

    private View waterContainer;
    private View waterButton;
    private View noWaterButton;
    private TextView waterText;
    private TextView waterSubText;
    private TextView noWaterText;
    private TextView noWaterSubText;

    private OnClickListener submitClickListener;
    private OnClickListener waterListener;
    private OnClickListener noWaterListener;

    /**
     * Starts at -1, so setSubmitText does not write the text until a default-branch update has set
     * mode to 0.
     */
    private int mode = -1;

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * All constructors run this, so every child view field is non-null afterwards, provided the
     * layout defines each id.
     */
    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = findViewById(R.id.submit_tv);
        delPriceView = findViewById(R.id.del_price);

        waterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);

        waterText = findViewById(R.id.submit_water_tv);
        noWaterText = findViewById(R.id.submit_no_water_tv);
        waterSubText = findViewById(R.id.submit_water_sub_tv);
        noWaterSubText = findViewById(R.id.submit_no_water_sub_tv);

        delPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        delPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setAntiAlias adds to the existing paint flags rather than replacing them, so it must
        // come after the setFlags calls.
        delPriceView.getPaint().setAntiAlias(true);

        // The old price stays hidden until a status 1 update with coupon data shows it.
        delPriceView.setVisibility(GONE);
        delPriceView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // Each group's button and both of its texts share one proxy, so a tap anywhere in the
        // group fires the same callback.
        waterButton.setOnClickListener(waterClickProxy);
        waterText.setOnClickListener(waterClickProxy);
        waterSubText.setOnClickListener(waterClickProxy);

        noWaterButton.setOnClickListener(noWaterClickProxy);
        noWaterText.setOnClickListener(noWaterClickProxy);
        noWaterSubText.setOnClickListener(noWaterClickProxy);
    }

    /**
     *
     * @param status 素材状态
     * @param item 素材
     * @param progress 进度
     * @param isIAP
     */
    public void updateSubmitState(int status, MaterialItem item, float progress, boolean isIAP) {
        // A null item leaves both the views and mode unchanged.
        if (item == null) {
            return;
        }
        mode = status;
        switch (status) {
            case 2:
                setWaterMode(false);

                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawable != null) {
                    // Bounds must be set explicitly because setCompoundDrawables draws nothing
                    // without them; 22dp is converted to pixels for the current screen density.
                    drawable.setBounds(0, 0, ScreenUtils.getPixelFromDip(getContext(), 22.0F),
                            ScreenUtils.getPixelFromDip(getContext(), 22.0F));
                    submitTextView.setCompoundDrawables(drawable, null, null, null);
                }
                submitTextView.setText("点击一下 立刻保存");
                break;
            case -1:
                setWaterMode(false);

                 // For status -1, the paid icon appears only when the item's pay type is 2;
                 // otherwise any icon already set stays.
                 if(MaterialFlagUtils.getPayType(item) == 2){
                     Drawable d = getContext().getResources().getDrawable(R.drawable.ic_has_pay);
                     if(d != null){
                         d.setBounds(0, 0, ScreenUtils.getPixelFromDip(getContext(), 22.0F),
                                 ScreenUtils.getPixelFromDip(getContext(), 22.0F));
                         submitTextView.setCompoundDrawables(d, null, null, null);
                     }
                }
                submitTextView.setText("开始制作");

                break;

            case 3:
                setWaterMode(true);
                // Only the no-water sub text is filled; an empty price keeps whatever text it had.
                if (!TextUtils.isEmpty(item.price)) {
                    noWaterSubText.setText(String.format("(￥%s)", item.price));
                }
                break;

            case 1:

                setWaterMode(false);

                // For in-app purchase, only the text changes and the compound drawable is left as
                // before.
                if(isIAP){
                    submitTextView.setText("立即解锁生成");
                }else{
                    Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (d != null) {
                        d.setBounds(0, 0, ScreenUtils.getPixelFromDip(getContext(), 22.0F),
                                ScreenUtils.getPixelFromDip(getContext(), 22.0F));
                        submitTextView.setCompoundDrawables(d, null, null, null);
                    }

                    // Needs both prices. For example, with price "9.9" and display_price "19.9",
                    // the button reads the label followed by a red "￥9.9", and the struck-through
                    // view shows "￥19.9".
                    if (MaterialFlagUtils.isCouponToast(item) && !TextUtils.isEmpty(item.price) && !TextUtils.isEmpty(item.display_price)) {
                        submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>￥%s</font><small>", submitLabel, item.price)));
                        delPriceView.setVisibility(VISIBLE);
                        delPriceView.setText(String.format("￥%s", item.display_price));
                    } else if (MaterialFlagUtils.hasCouponToasts(item)) {
                        submitTextView.setText(SpanUtils.buildSpannable(
                                new SpanUtils.SpanItem(submitLabel, 0xFF262626),
                                new SpanUtils.SpanItem(String.format("￥%s", item.price), 0xFFFF3333)));
                    } else {
                        // Without a price, only the label is shown, with no currency sign.
                        if (!TextUtils.isEmpty(item.price)) {
                            submitTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>", submitLabel, item.price)));
                        } else {
                            submitTextView.setText(submitLabel);
                        }
                    }
                }
                break;
            default:
                // Any status other than 2, -1, 3 or 1 is stored as 0, which lets setSubmitText
                // refresh the label directly.
                mode = 0;
                setWaterMode(false);

                // Clears any icon left by an earlier paid or need-pay state.
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitLabel);
                break;
        }
    }

    /**
     * Exactly one group is visible after each call, the submit view or the water container.
     */
    public void setWaterMode(boolean waterMode) {
        if (waterMode) {
            submitView.setVisibility(View.GONE);
            waterContainer.setVisibility(View.VISIBLE);
        } else {
            submitView.setVisibility(View.VISIBLE);
            waterContainer.setVisibility(View.GONE);
            // Hiding the old price here resets it on every non-water update before the status 1
            // coupon branch decides again.
            delPriceView.setVisibility(View.GONE);
        }
    }

    public void setSubmitClickListener(OnClickListener l) {
        submitClickListener = l;
    }

    /**
     * The clicked view is passed on, so the listener can tell which of the three submit views was
     * tapped.
     */
    @Override
    public void onClick(View v) {
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    /**
     * An empty or null text falls back to the string resource.
     */
    public void setSubmitText(String submitText) {
        if (TextUtils.isEmpty(submitText)) {
            submitText = getContext().getString(R.string.video_submit_btn);
        }
        submitLabel = submitText;
        // In other modes the new label shows up only on the next updateSubmitState call that uses
        // it.
        if (mode == 0) {
            submitTextView.setText(submitLabel);
        }
    }

    /**
     * The proxy reads waterListener at click time, so it is null-safe and picks up listeners set
     * after initViews.
     */
    private OnClickListener waterClickProxy = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (waterListener != null) {
                waterListener.onClick(v);
            }
        }
    };

    private OnClickListener noWaterClickProxy = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (noWaterListener != null) {
                noWaterListener.onClick(v);
            }
        }
    };

    /**
     * Passing null turns the water buttons into no-ops without removing the proxy.
     */
    public void setWaterListener(OnClickListener waterListener) {
        this.waterListener = waterListener;
    }

    public void setNoWaterListener(OnClickListener noWaterListener) {
        this.noWaterListener = noWaterListener;
    }

}
