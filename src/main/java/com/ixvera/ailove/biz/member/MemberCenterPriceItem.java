/*
 * Draws one selectable membership plan row: title, price, an optional struck-through original
 * price, optional discount text and a check box. Clicking the row toggles its own check box and
 * reports the row's tag as a product id to the callback, which MemberCenterPriceLayout uses to
 * uncheck the other rows.
 */
package com.ixvera.ailove.biz.member;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.MemberShipType;

public class MemberCenterPriceItem extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView priceView;
    private TextView originalPriceView;
    private TextView discountView;
    private CheckBox checkBox;
    private MemberCenterPriceItemClickCallback clickCallback;

    public MemberCenterPriceItem(Context context) {
        this(context, null);
    }

    public MemberCenterPriceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCenterPriceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the row layout directly under this
        // RelativeLayout.
        View component = inflater.inflate(R.layout.member_center_price_item, this);
        titleView = component.findViewById(R.id.price_title);
        priceView = component.findViewById(R.id.price);
        originalPriceView = component.findViewById(R.id.original_price);
        discountView = component.findViewById(R.id.price_discount);
        checkBox = component.findViewById(R.id.price_check_box);
        setOnClickListener(this);
    }

    public boolean isPriceChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public void setPriceChecked(boolean priceChecked) {
        if (checkBox != null) {
            checkBox.setChecked(priceChecked);
        }
    }

    public void setPriceItemClickCallback(MemberCenterPriceItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void bind(MemberShipType type) {
        if (type == null)
            return;
        // The tag becomes the id as a String, which overwrites any tag set earlier; the price
        // layout's startPay and click handling act only on String tags.
        setTag(String.valueOf(type.id));
        titleView.setText(type.name);
        priceView.setText(String.format("¥%s", type.getPriceStr()));
        // A zero or negative origPrice leaves the original-price view untouched.
        if (type.origPrice > 0) {
            originalPriceView.setText(String.format("¥%s", type.getOrigPriceStr()));
            originalPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);
        }
        // Without a description, the discount view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(type.description)) {
            discountView.setText(type.description);
            discountView.setVisibility(View.VISIBLE);
        }
        // Preselects the plan whose id equals MEMBER_ONE_YEAR.
        if ("MEMBER_ONE_YEAR".equals(type.id)){
            setPriceChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (checkBox == null)
            return;
        // The check box is toggled before the callback runs, so clicking an already checked row
        // leaves no row checked; the callback then clears every other row.
        checkBox.setChecked(!checkBox.isChecked());
        // The tag read here is the one bind stored, the plan id as a String.
        clickCallback.onPriceItemClickCallback((String) v.getTag());
    }

    public interface MemberCenterPriceItemClickCallback {
        void onPriceItemClickCallback(String productId);
    }
}
