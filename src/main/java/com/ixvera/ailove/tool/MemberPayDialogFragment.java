/*
 * Full-screen translucent dialog offering a membership purchase for one material. On creation it
 * reads the material from its arguments and fills the title and buy-button text from the
 * material's first toast item. It also reports a show event whenever that toast list is non-empty.
 * A buy click passes that toast item's id to the registered listener and reports a click event.
 * The close cross only dismisses.
 */
package com.ixvera.ailove.tool;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.ToastItem;
import com.ixvera.ailove.R;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;

import java.util.List;

/**
 * 会员支付弹窗
 */
public class MemberPayDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView buyButton;
    private View closeButton;

    private MaterialItem material;

    private MemberPayClickListener clickListener;

    @Override
    protected View decorateView(View view) {
        // Uses the same argument key as the edit fragment; without arguments, material stays null
        // and the default layout text is kept.
        Bundle bundle = getArguments();
        if (bundle != null) {
            material = (MaterialItem) bundle.getSerializable("arg_material_item");
        }
        // Tapping outside the dialog does not close it; only the close cross does.
        setDismissOnTouchOutside(false);
        titleView = view.findViewById(R.id.dialog_title);
        buyButton = view.findViewById(R.id.tv_buy_member);
        closeButton = view.findViewById(R.id.close_cross);
        buyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (material != null) {
            List<ToastItem> toasts = material.toast;
            if (toasts != null && toasts.size() > 0) {
                ToastItem toastItem = material.toast.get(0);
                if (toastItem != null) {
                    titleView.setText(toastItem.toast_title);
                    buyButton.setText(toastItem.toast_text);
                }
                // The show event is reported even when the first toast item is null, as long as
                // the list is non-empty.
                StatisticsUtil.reportEvent("PaySingleMemberToastShow", material.bi_name);
            }
        }
        return view;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.member_pay_dialog_fragment;
    }

    @Override
    public void onClick(View v) {
        // The close cross is handled first, so it dismisses even when no listener, material or
        // toast item is present.
        if (closeButton == v) {
            dismissAllowingStateLoss();
            return;
        }
        // Without a listener, a material or a toast item, the buy button does nothing.
        if (clickListener == null) {
            return;
        }
        if (material == null) {
            return;
        }
        List<ToastItem> toasts = material.toast;
        if (toasts == null || toasts.size() <= 0) {
            return;
        }
        if (buyButton == v) {
            ToastItem toastItem = material.toast.get(0);
            if (toastItem != null) {
                // The id passed on is the toast item's bi_id, not the material's own id.
                clickListener.onPayClick(toastItem.bi_id);
            }
            // The click event is reported even when the first toast item is null and the listener
            // is not called.
            StatisticsUtil.reportEvent("PaySingleMemberItemClick", material.bi_name);
        } else if (closeButton == v) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Must be set before the user clicks, or the buy button does nothing.
     */
    public void setPayClickListener(MemberPayClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the id of the item to buy when the buy button is clicked.
     */
    public interface MemberPayClickListener {
        void onPayClick(String id);
    }

}
