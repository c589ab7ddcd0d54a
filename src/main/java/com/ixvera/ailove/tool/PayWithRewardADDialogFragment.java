/*
 * Shows a full-screen translucent dialog that offers two ways to unlock the MaterialItem passed in
 * its arguments under "arg_material_item": watching a rewarded ad or paying. decorateView reads
 * that item, looks up the views, fills in the price text and reports a show event. onClick passes
 * the item's bi_id to the listener set through setClickListener and reports which choice was made.
 * Clicks do nothing until a listener is set and the arguments held an item.
 */
package com.ixvera.ailove.tool;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;

import java.util.Locale;

public class PayWithRewardADDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    private MaterialItem materialItem;
    private TextView watchAdView;
    private TextView buySingleText;
    private TextView delPriceText;
    private View payLayout;

    private PayWithRewardADClickListener clickListener;

    public interface PayWithRewardADClickListener {
        void onRewardADClick(String biId);
        void onPayClick(String biId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_with_reward_ad_dialog_fragment;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Shows the submit name with the price in red. When both price and display_price are present,
     * display_price also goes into delPriceText as a struck-through original price. Example: price
     * "6" and display_price "12" give "name ￥6" and "￥12" struck through.
     */
    private void bindPrice(String bi_submit_name, String price, String display_price) {

        if(TextUtils.isEmpty(price) || TextUtils.isEmpty(display_price)) {
            // With only price set, the price is shown without the ￥ sign and delPriceText is left
            // untouched. With no price, only the name appears.
            if(!TextUtils.isEmpty(price)) {
                buySingleText.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>", bi_submit_name, price)));
            } else {
                buySingleText.setText(bi_submit_name);
            }
            return;
        }

        buySingleText.setText(Html.fromHtml(String.format(Locale.getDefault(),
                "%s <font color='#ff0000'>￥%s</font><small>", bi_submit_name, price)));
        delPriceText.setText(String.format("￥%s", display_price));

        // setFlags replaces the whole flag set, so the strike-through call below wipes the
        // underline flag, and anti-aliasing has to be switched on again after it.
        delPriceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //给原价加一个横线
        delPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //进行抗锯齿
        delPriceText.getPaint().setAntiAlias(true);
    }

    @Override
    protected View decorateView(View contentView) {

        Bundle args = getArguments();
        if(args != null) {
            materialItem = (MaterialItem) args.getSerializable("arg_material_item");
        }

        watchAdView = contentView.findViewById(R.id.watch_ad);
        buySingleText = contentView.findViewById(R.id.tv_buy_single);
        delPriceText = contentView.findViewById(R.id.del_price);
        payLayout = contentView.findViewById(R.id.pay_layout);

        watchAdView.setOnClickListener(this);
        payLayout.setOnClickListener(this);

        if(materialItem != null) {
            bindPrice(materialItem.bi_submit_name, materialItem.price, materialItem.display_price);

            EventReporter.reportEventWithContentDefault("PayWithADLockToastShow",
                    materialItem.bi_name);
        }

        return contentView;
    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped, and no event is reported, until setClickListener has been called and
        // the arguments held an item.
        if(clickListener == null || materialItem == null) {
            return;
        }

        // Views are matched by identity against the two fields set in decorateView; any other view
        // falls through without effect.
        if(watchAdView == v) {
            clickListener.onRewardADClick(materialItem.bi_id);

            EventReporter.reportEventWithContentDefault("PayWithADLockItemADClick",
                    materialItem.bi_name);
        } else if(payLayout == v) {
            clickListener.onPayClick(materialItem.bi_id);

            EventReporter.reportEventWithContentDefault("PayWithADLockItemPayClick",
                    materialItem.bi_name);
        }
    }

    public void setClickListener(PayWithRewardADClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
