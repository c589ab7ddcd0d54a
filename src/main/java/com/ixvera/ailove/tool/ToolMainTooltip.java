/*
 * Shows a tooltip anchored to a view where the user picks reason tags for an item, then sends one
 * tagged network request carrying the chosen reasons. show() stores the item and callback,
 * inflates the popup, adds the tag chips and displays the tooltip. Tag clicks edit selectedTags,
 * and the confirm click joins them and executes the request. The response comes back through a
 * weakly held callback that dismisses the tooltip and hands the caller the item plus the returned
 * list, or null on failure. Dismissing the tooltip cancels requests tagged with this object's hash
 * code.
 */
package com.ixvera.ailove.tool;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.OperateRecomItemRsp;
import com.duowan.bi.wup.ZB.RecomItem;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.common.view.tooltip.BiTooltip;
import com.ixvera.ailove.entity.ToolSquareCellUnit;
import com.ixvera.ailove.proto.wup.OperateRecomItem;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.AutoNextLineLinearLayout;

import java.util.ArrayList;

public class ToolMainTooltip implements View.OnClickListener, BiTooltip.OnDismissListener {

    private BiTooltip tooltip;
    private View anchor;
    /**
     * Item from the latest show() call; it is sent in the request and echoed back to the callback.
     */
    private RecomItem item;
    /**
     * Only its height is read, as the room a tooltip needs above the anchor when choosing gravity.
     */
    private ViewGroup.LayoutParams layoutParams;

    private int arrowColor;

    private View confirmView;
    /**
     * Texts of the currently selected tags in click order, without duplicates; show() clears it
     * each time.
     */
    private ArrayList<String> selectedTags;
    private TipReportCallBack<RecomItem, ArrayList<RecomItem>> callback;

    public ToolMainTooltip(View anchor, ViewGroup.LayoutParams params) {
        this.anchor = anchor;//tooltip要锚定的view
        this.layoutParams = params;

        selectedTags = new ArrayList<>();
    }

    /**
     * Moves the tooltip away from the anchor by the arrow height plus 5dp: TOP gets a positive
     * value, BOTTOM a negative one, and any other gravity gets 0. For a 12px arrow at density 2
     * and TOP, the result is 12 + 10 = 22.
     */
    private int getTooltipOffset(int intrinsicHeight, int gravity) {
        if (gravity == Gravity.TOP) {
            return intrinsicHeight + DensityUtil3.dpToPx(5.0F);
        } else if (gravity == Gravity.BOTTOM) {
            return -intrinsicHeight - DensityUtil3.dpToPx(5.0F);
        }
        return 0;
    }

    /**
     * Places the tooltip above the anchor when the anchor's top edge on screen is lower than the
     * configured height, otherwise below it. An anchor at y=900 with height 600 gives TOP; one at
     * y=400 gives BOTTOM.
     */
    private int chooseGravity(View pivotView) {
        int[] location = new int[2];
        pivotView.getLocationOnScreen(location);
        if (location[1] > layoutParams.height) {
            return Gravity.TOP;
        } else {
            return Gravity.BOTTOM;
        }
    }

    /**
     * Builds one unselected chip; the selector background takes its look from the selected state
     * that addTagViews toggles.
     */
    private TextView createTagView() {
        TextView textView = new TextView(AppContextUtils.getApplication());
        textView.setTextColor(0xFF666666);
        textView.setTextSize(14);
        textView.setBackgroundResource(R.drawable.bi_tooltip_keyword_selector);
        textView.setPadding(DensityUtil3.dpToPx(10.0F), DensityUtil3.dpToPx(5.0F), DensityUtil3.dpToPx(10.0F), DensityUtil3.dpToPx(5.0F));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Fixed labels; their order sets each chip's child index.
     */
    private ArrayList<String> defaultTags() {
        ArrayList<String> result = new ArrayList<String>();
        result.add("表白");
        result.add("素材");
        result.add("内容质量差");
        result.add("重复、旧闻");
        return result;
    }

    /**
     * Dismisses first so the caller sees a closed tooltip; result is null when the request failed.
     */
    private void notifyCallback(ArrayList<RecomItem> result) {
        if (tooltip.isShowing()) {
            tooltip.dismiss();
        }
        if (callback != null) {
            callback.onTipCallback(item, result);
        }
    }

    /**
     * Each chip toggles its own selected state and text color and keeps selectedTags in step.
     * Selecting adds the text if absent and deselecting removes it, so two clicks leave the list
     * unchanged.
     */
    private void addTagViews(AutoNextLineLinearLayout tagsLayout) {
        ArrayList<String> tags = defaultTags();
        for (int i = 0; i < tags.size(); i++) {
            TextView tagView = createTagView();
            tagView.setText(tags.get(i));
            tagsLayout.addView(tagView, i);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    boolean selected = v.isSelected();
                    ((TextView) v).setTextColor(selected ? 0xFFFF6464 : 0xFF666666);
                    String tagText = ((TextView) v).getText().toString();
                    if (selected) {
                        if (!selectedTags.contains(tagText)) {
                            selectedTags.add(tagText);
                        }
                    } else {
                        selectedTags.remove(tagText);
                    }
                }
            });
        }
    }

    /**
     * The tooltip is built on the first call only, and later calls just show it again. The arrow
     * drawable's size feeds both the arrow dimensions and both offsets, so it must come from the
     * same gravity.
     */
    private void showTooltip(View view) {
        if (tooltip == null) {
            int direction = chooseGravity(anchor);
            Drawable arrowDrawable = getArrowDrawable(direction);
            tooltip = new BiTooltip.TooltipBuilder(AppContextUtils.getApplication())
                    .contentView(view, 0) //设置要显示在Tooltip中的内容view
                    .anchorView(anchor) //设置目标锚点
                    .gravity(direction)//设置tooltip显示的位置
                    .arrowDirection(false)
                    .reverseArrow(true)
                    .arrowCentered(false)
                    .showArrow(true)
                    .centered(true)
                    .arrowWidth(arrowDrawable.getIntrinsicWidth()) //小三角的宽
                    .arrowHeight(arrowDrawable.getIntrinsicHeight()) //小三角的高
                    .offsetX(getTooltipXOffset(arrowDrawable.getIntrinsicWidth(), direction)) // tooltip的x偏移量
                    .offsetY(getTooltipOffset(arrowDrawable.getIntrinsicHeight(), direction)) //tooltip的y偏移量
                    .arrowDrawable(arrowDrawable) //设置tooltip小三角的图片
                    .onDismissListener(this) //tooltip消失时的监听回调
                    .dismissOnClick(false)
                    .build();
        }
        tooltip.show();
    }

    /**
     * Sets item, callback and confirmView and clears selections left from an earlier showing, so
     * it must run before any confirm click.
     */
    public void show(RecomItem item, TipReportCallBack<RecomItem, ArrayList<RecomItem>> callBack) {
        this.item = item;
        this.callback = callBack;
        selectedTags.clear();
        arrowColor = AppContextUtils.getApplication().getResources().getColor(R.color.bg_tooltip_arrow_color);//小三角的颜色
        View popupLayout = LayoutInflater.from(AppContextUtils.getApplication()).inflate(R.layout.tool_main_delete_tip_layout, null);
        // Full screen width lets the tag layout wrap chips across lines.
        popupLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(AppContextUtils.getApplication()), ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmView = popupLayout.findViewById(R.id.confirm_tv);
        //确定按钮
        confirmView.setOnClickListener(this);
        addTagViews((AutoNextLineLinearLayout) popupLayout.findViewById(R.id.tags_ll));
        showTooltip(popupLayout);
    }

    @Override
    public void onClick(View v) {
        // Joins the tags with underscores: ["a","b","c"] gives "a_b_c", and no selection gives an
        // empty reason. The request is tagged with hashCode() so onDismiss can cancel it.
        if (v == confirmView) {
            ToolSquareCellUnit unit = ToolSquareCellUnit.instanceFromRecomItem(item);
            StringBuilder reason = new StringBuilder();
            int size = selectedTags.size();
            for (int i = 0; i < size; i++) {
                reason.append(selectedTags.get(i));
                if (i < selectedTags.size() - 1) {
                    reason.append("_");
                }
            }
            OperateRecomItem request = new OperateRecomItem(unit.type(), unit.id(), reason.toString());
            WupMaster.newTaggedRequest(hashCode(), request)
                    .execute(CachePolicy.ONLY_NET, new OperateItemCallback(this));
        }
    }


    public interface TipReportCallBack<T, V> {
        void onTipCallback(T item, V result);
    }

    /**
     * Holds the tooltip weakly so a pending request does not keep it alive; if it has been
     * collected, the response is dropped.
     */
    private static class OperateItemCallback extends WeakHolder<ToolMainTooltip> implements ProtoCallback {

        public OperateItemCallback(ToolMainTooltip object) {
            super(object);
        }

        @Override
        public void onResponse(WupResponse response) {
            ToolMainTooltip reference = getReference();
            if (reference != null) {
                int result = response.getResultCode(OperateRecomItem.class);

                OperateRecomItemRsp rsp = response.getResult(OperateRecomItem.class);
                // Success needs both a parsed response and a result code of zero or more; anything
                // else reports null.
                if (rsp != null && result > -1) {
                    dispatchResult(reference, rsp.vItem);
                } else {
                    dispatchResult(reference, null);
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes affect the next confirm.
     */
    static ArrayList getSelectedTags(ToolMainTooltip target) {
        return target.selectedTags;
    }

    static void dispatchResult(ToolMainTooltip target, ArrayList result) {
        target.notifyCallback(result);
    }

    /**
     * The arrow image is the side opposite the placement: a tooltip above the anchor uses the
     * bottom arrow so it points down at the anchor.
     */
    private Drawable getArrowDrawable(int gravity) {
        int arrowRes;
        if (Gravity.TOP == gravity) {
            arrowRes = R.drawable.tool_material_tooltip_buttom_arrow;
        } else {
            arrowRes = R.drawable.tool_material_tooltip_top_arrow;
        }

        return AppContextUtils.getApplication().getResources().getDrawable(arrowRes);
    }

    /**
     * For TOP and BOTTOM only, shifts left by half the arrow width and then back by 3dp. A 20px
     * arrow at density 1 gives -10 + 3 = -7.
     */
    private int getTooltipXOffset(int intrinsicWidth, int gravity) {
        switch (gravity) {
            case Gravity.TOP:
            case Gravity.BOTTOM:
                return (-intrinsicWidth / 2 + DensityUtil3.dpToPx(3.0F));
        }
        return 0;
    }

    /**
     * Cancels every request tagged with this object's hash code, which includes the confirm
     * request.
     */
    @Override
    public void onDismiss(BiTooltip tooltip) {
        WupMaster.cancel(hashCode());
    }
}
