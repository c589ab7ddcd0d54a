package com.ixvera.ailove.common.view.tooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup that shows a content view above (Gravity.TOP) or below (Gravity.BOTTOM) an anchor view,
 * with an arrow drawable pointing at the anchor. Built once by TooltipBuilder, shown again with
 * show().
 */
public class BiTooltip implements PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        void onDismiss(BiTooltip tooltip);
    }

    private final TooltipBuilder builder;
    private final PopupWindow popupWindow;
    private final LinearLayout rootLayout;
    private final ImageView arrowView;

    private BiTooltip(TooltipBuilder builder) {
        this.builder = builder;
        rootLayout = new LinearLayout(builder.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        arrowView = new ImageView(builder.context);
        arrowView.setImageDrawable(builder.arrowDrawable);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(builder.arrowWidth, builder.arrowHeight);
        // The arrow sits between the content and the anchor
        boolean arrowFirst = builder.gravity == Gravity.BOTTOM;
        if (builder.showArrow && arrowFirst) {
            rootLayout.addView(arrowView, arrowParams);
        }
        if (builder.contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
        }
        rootLayout.addView(builder.contentView);
        if (builder.showArrow && !arrowFirst) {
            rootLayout.addView(arrowView, arrowParams);
        }
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        if (builder.dismissOnClick) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Places the popup next to the anchor. The gap to the anchor is |offsetY| less the arrow
     * height; the arrow stands at the anchor's centre moved by offsetX.
     */
    public void show() {
        View anchor = builder.anchorView;
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        rootLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = rootLayout.getMeasuredWidth();
        int gap = Math.max(0, Math.abs(builder.offsetY) - builder.arrowHeight);
        int x = builder.centered ? (anchor.getRootView().getWidth() - width) / 2 : location[0];
        int y = builder.gravity == Gravity.TOP
                ? location[1] - rootLayout.getMeasuredHeight() - gap
                : location[1] + anchor.getHeight() + gap;
        if (builder.showArrow) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            lp.leftMargin = builder.arrowCentered ? (width - builder.arrowWidth) / 2
                    : Math.max(0, location[0] + anchor.getWidth() / 2 + builder.offsetX - x);
            arrowView.setLayoutParams(lp);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onDismiss() {
        if (builder.onDismissListener != null) {
            builder.onDismissListener.onDismiss(this);
        }
    }

    public static class TooltipBuilder {
        private final Context context;
        private View contentView;
        private View anchorView;
        private int gravity = Gravity.BOTTOM;
        private boolean showArrow = true;
        private boolean arrowCentered;
        private boolean centered;
        private boolean dismissOnClick = true;
        private int arrowWidth;
        private int arrowHeight;
        private int offsetX;
        private int offsetY;
        private Drawable arrowDrawable;
        private OnDismissListener onDismissListener;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        /** The view shown in the popup; the text view id is not used with a custom view. */
        public TooltipBuilder contentView(View contentView, int textViewId) {
            this.contentView = contentView;
            return this;
        }

        public TooltipBuilder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public TooltipBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The arrow's direction follows the gravity here. */
        public TooltipBuilder arrowDirection(boolean auto) {
            return this;
        }

        /** The arrow drawable is given already turned towards the anchor. */
        public TooltipBuilder reverseArrow(boolean reverse) {
            return this;
        }

        public TooltipBuilder arrowCentered(boolean arrowCentered) {
            this.arrowCentered = arrowCentered;
            return this;
        }

        public TooltipBuilder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public TooltipBuilder centered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public TooltipBuilder arrowWidth(int arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public TooltipBuilder arrowHeight(int arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public TooltipBuilder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public TooltipBuilder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public TooltipBuilder arrowDrawable(Drawable arrowDrawable) {
            this.arrowDrawable = arrowDrawable;
            return this;
        }

        public TooltipBuilder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public TooltipBuilder dismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public BiTooltip build() {
            return new BiTooltip(this);
        }
    }
}
