/*
 * Shows a full-screen promotion image with a close icon, taking the image URL and a target action
 * URL from its arguments. Tapping the image routes the action URL and dismisses. Closing by icon
 * or back reports a close event, and outside touches do not dismiss.
 */
package com.ixvera.ailove.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UrlActionRouter;

public class PromotionPopDialogFragment extends BaseFullScreenTranslucentDialog implements View.OnClickListener {

    private SimpleDraweeView promotionImage;
    private ImageView closeIcon;
    private String promotionImageUrl, actionUrl;

    @Override
    protected View decorateView(View view) {
        promotionImage = view.findViewById(R.id.promotion_img);
        closeIcon = view.findViewById(R.id.close_icon);
        promotionImage.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        setDismissOnTouchOutside(false);
        // Without arguments both URLs stay null: no image is loaded and image taps do nothing,
        // though the show event is still reported.
        Bundle b = getArguments();
        if (b != null) {
            promotionImageUrl = b.getString("arg_promotion_img_url");
            actionUrl = b.getString("arg_action_url");
            ImageSelectorUtil.loadPathWithOptions(promotionImage, promotionImageUrl, null);
        }
        EventReporter.onEvent("PromotionDialogShow");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.promotion_img:
                // With no action URL the image tap is ignored and the dialog stays open.
                if (actionUrl != null) {
                    UrlActionRouter.handleUrl(getContext(), actionUrl);
                    // dismissAllowingStateLoss lets the dismiss go through even after the host's
                    // state has been saved.
                    dismissAllowingStateLoss();
                    EventReporter.reportEventWithContentDefault("PromotionDialogClick", actionUrl);
                }
                break;
            case R.id.close_icon:
                dismissAllowingStateLoss();
                EventReporter.reportEventWithContentDefault("PromotionDialogClick", "close");
                break;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Reports the same close event as the close icon.
        EventReporter.reportEventWithContentDefault("PromotionDialogClick", "close");
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.promotion_pop_dialog_fragment;
    }

    @Override
    protected int getBackgroundColor() {
        return 0x4D000000;
    }
}
