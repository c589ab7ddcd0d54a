/*
 * Dialog offering either a single material purchase or a one-year membership, filled from the
 * MaterialItem in the "arg_material_item" argument. decorateView sets the button texts from the
 * item's toast entries. onClick turns a tap into a product id and passes it to the listener set
 * through setPayClickListener.
 */
package com.ixvera.ailove.tool;

import android.graphics.Color;
import android.os.Bundle;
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

/**
 * 素材支付弹窗
 */
public class MaterialPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

  private MaterialItem materialItem;
  private TextView detailView;
  private TextView buySingleView;
  private TextView buyMemberView;

  @Override
  protected int getLayoutResId() {
    return R.layout.material_pay_dialog_fragment;
  }

  @Override
  protected int getBackgroundColor() {
    return Color.TRANSPARENT;
  }

  @Override
  protected View decorateView(View view) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
    }
    detailView = view.findViewById(R.id.member_detail);
    buySingleView = view.findViewById(R.id.tv_buy_single);
    buyMemberView = view.findViewById(R.id.tv_buy_member);
    detailView.setOnClickListener(this);
    buySingleView.setOnClickListener(this);
    buyMemberView.setOnClickListener(this);
    if (materialItem != null) {
      // The texts are filled only when there are at least two toast entries. With fewer, the
      // layout's own texts stay and no show event is reported.
      if (materialItem.toast != null && materialItem.toast.size() > 1) {
        for (int i = 0; i < materialItem.toast.size(); i++) {
          ToastItem item = materialItem.toast.get(i);
          if (item != null) {
            // Only the first entry, and only if its type is "goods", sets the single-purchase
            // price.
            if (i == 0 && "goods".equals(item.type)) {
              buySingleView.setText(String.format("继续支付¥ %s", item.toast_price));
            }
            String priceText;
            // The template depends on the item's flags: either a purchase price or a yearly member
            // price, with the entry's price substituted for %s.
            if (MaterialFlagUtils.isToastType1111(materialItem)) {
              priceText = "购买 ¥ %s ";
            } else {
              priceText = "会员 ¥ %s/年 ";
            }
            if ("MEMBER_ONE_YEAR".equals(item.bi_id)) {
              // The price and the entry's text get separate colours within one spannable.
              buyMemberView.setText(SpanUtils.buildSpannable(
                      new SpanUtils.SpanItem(String.format(priceText, item.toast_price), 0xffff3333),
                      new SpanUtils.SpanItem(item.toast_text, 0xff262626)));
            }
          }
        }
        StatisticsUtil.reportEvent("PayWithMemberToastShow", materialItem.bi_name);
      }
    }
    return view;
  }

  @Override
  public void onClick(View v) {
    // With no listener or no item, every tap is ignored, including the detail link.
    if (payListener == null || materialItem == null) {
      return;
    }
    if (detailView == v && getContext() != null) {
      BiMemberCenterActivity.launchWithMaterialItem(getContext(), materialItem);
    } else if (buySingleView == v) {
      // Reward-required items pay with getWaterPayBiId instead of the item's own bi_id, and report
      // getWaterPayName instead of bi_name.
      if (MaterialFlagUtils.isRewardRequired(materialItem)) {
        payListener.onPayClick(materialItem.getWaterPayBiId());
        StatisticsUtil.reportEventWithValue("PayWithMemberItemClick", "pay", materialItem.getWaterPayName());
      } else {
        payListener.onPayClick(materialItem.bi_id);
        EventReporter.reportEventWithProperty("PayWithMemberItemClick", "pay", materialItem.bi_name);
      }
    } else if (buyMemberView == v) {
      // Pays with the first toast entry whose bi_id is "MEMBER_ONE_YEAR". If no entry matches, the
      // tap does nothing.
      for (ToastItem item : materialItem.toast) {
        if ("MEMBER_ONE_YEAR".equals(item.bi_id)) {
          payListener.onPayClick(item.bi_id);
          EventReporter.reportEventWithProperty("PayWithMemberItemClick", "member", materialItem.bi_name);
          break;
        }
      }
    }
  }

  private PayMaterialClickListener payListener;

  public void setPayClickListener(PayMaterialClickListener payClickListener) {
    this.payListener = payClickListener;
  }

  public interface PayMaterialClickListener {
    void onPayClick(String id);
  }
}
