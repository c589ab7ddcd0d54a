/*
 * Shows a full-screen translucent dialog that offers two ways to unlock a material: pay with a
 * coupon, or buy a one-year membership. decorateView reads the material item and coupon count from
 * the fragment arguments. It binds both option texts from the first two toast entries and routes
 * four clickable views to onClick. onClick sends purchases to the PayMaterialClickListener given
 * to setPayClickListener; until that listener is set, every click is ignored.
 */
package com.ixvera.ailove.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.ToastItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.member.BiMemberCenterActivity;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.SpanUtils;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;

import java.util.List;
import java.util.Locale;

public class CouponMemberPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {
    /**
     * Read from the "arg_material_item" argument; while null, no texts are bound and clicks do
     * nothing.
     */
    private MaterialItem materialItem;
    private PayMaterialClickListener payClickListener;

    private TextView memberDetailText;
    private TextView couponDetailText;
    // 折扣券
    private View buyCouponView;

    // 会员
    private View buyMemberView;

    /**
     * Stays -1 when there are no arguments, and becomes 0 when the bundle lacks the key; only a
     * value above zero switches the coupon option to spending an owned coupon.
     */
    private int couponNum = -1;

    private TextView payMemberText1;
    private TextView payMemberText2;
    private TextView couponText1;
    private TextView couponText2;

    public CouponMemberPayDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.coupon_member_pay_dialog_fragment;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected View decorateView(View view) {
        Bundle b = getArguments();
        if (b != null) {
            materialItem = (MaterialItem) b.getSerializable("arg_material_item");
            couponNum = b.getInt("arg_coupon_num");
        }

        memberDetailText = view.findViewById(R.id.member_detail);
        couponDetailText = view.findViewById(R.id.coupon_detail);
        buyCouponView = view.findViewById(R.id.tv_buy_coupon);
        buyMemberView = view.findViewById(R.id.tv_buy_member);

        payMemberText1 = view.findViewById(R.id.pay_member_tv1);
        payMemberText2 = view.findViewById(R.id.pay_member_tv2);
        couponText1 = view.findViewById(R.id.coupon_tv1);
        couponText2 = view.findViewById(R.id.coupon_tv2);

        memberDetailText.setOnClickListener(this);
        couponDetailText.setOnClickListener(this);
        buyCouponView.setOnClickListener(this);
        buyMemberView.setOnClickListener(this);

        if (materialItem != null) {
            List<ToastItem> toast = materialItem.toast;
            // Entry 0 describes the coupon option and entry 1 the member option, so both are bound
            // only with at least two entries; otherwise the texts keep their layout defaults.
            if (toast != null && toast.size() > 1) {
                ToastItem toastItem1 = materialItem.toast.get(0);
                if (toastItem1 != null) {
                    // Example: couponNum 3 shows the common coupon label plus a second line with
                    // the remaining count 3; 0 or -1 shows entry 0's own toast text instead.
                    if (couponNum > 0) {
                        couponText1.setText(R.string.str_material_common_coupon);
                        couponText2.setVisibility(View.VISIBLE);
                        couponText2.setText(String.format(Locale.getDefault(), "（剩余%s张）", couponNum));
                    } else {
                        couponText1.setText(toastItem1.toast_text);
                    }
                }
                ToastItem toastItem2 = materialItem.toast.get(1);
                if (toastItem2 != null) {
                    // Member texts are bound only when entry 1 is the one-year membership; with
                    // any other id they keep the layout defaults, but the show event below is
                    // still reported.
                    if ("MEMBER_ONE_YEAR".equals(toastItem2.bi_id)) {
                        if (MaterialFlagUtils.isToastType1111(materialItem)) {
                            // Joins the price in red and the toast text in dark grey into one
                            // spannable line; the other branch shows a plain yearly price instead.
                            SpanUtils.SpanItem spanItem = new SpanUtils.SpanItem(String.format("购买 ¥ %s ", toastItem2.toast_price), 0xffff3333);
                            SpanUtils.SpanItem spanItem2 = new SpanUtils.SpanItem(toastItem2.toast_text, 0xff262626);
                            payMemberText1.setText(SpanUtils.buildSpannable(spanItem, spanItem2));
                        } else {
                            payMemberText1.setText(String.format(Locale.getDefault(), "会员 ¥ %s/年 ", toastItem2.toast_price));
                        }
                        if (!TextUtils.isEmpty(toastItem2.toast_text)) {
                            payMemberText2.setVisibility(View.VISIBLE);
                            payMemberText2.setText(toastItem2.toast_text);
                        }
                    }
                    StatisticsUtil.reportEvent("PayWithCouponToastShow", materialItem.bi_name);
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both a listener and a material item are required before any click has an effect.
        if (payClickListener == null || materialItem == null) {
            return;
        }

        if (memberDetailText == v) {
            if (getContext() != null) {
                // Without a context the member center can't be started, so the dialog also stays
                // open.
                BiMemberCenterActivity.launchWithMaterialItem(getContext(), materialItem);
                this.dismissAllowingStateLoss();
            }
        } else if (couponDetailText == v) {
            this.dismissAllowingStateLoss();
        } else if (buyCouponView == v) {
            // 点击了支付折扣券
            String type = couponNum > 0 ? materialItem.bi_id : "MATERIAL_COUPON_FIVE";
            payClickListener.onPayClick(type, couponNum > 0);
            EventReporter.reportEventWithProperty("PayWithCouponItemClick", "coupon", materialItem.bi_name);
        } else if (buyMemberView == v) {
            // 点击了购买会员
            payClickListener.onPayClick("MEMBER_ONE_YEAR", false);
            EventReporter.reportEventWithProperty("PayWithCouponItemClick", "member", materialItem.bi_name);
        }
    }

    /**
     * 支付回调
     */
    public interface PayMaterialClickListener {
        /**
         * 支付回调
         *
         * @param biId        支付类型
         * @param isCouponPay 是否是卡券支付
         */
        void onPayClick(String biId, boolean isCouponPay);
    }

    public void setPayClickListener(PayMaterialClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }
}
