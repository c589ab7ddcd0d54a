/*
 * Adds a rank label to the material card: the constructor overlays a small TextView in the
 * top-left corner, and bindRankedData binds the card data through the parent class, then fills the
 * label and picks its background by position.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vi.basesdk.pojo.IData;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;

import java.util.Locale;

/**
 * 类描述：带排名标签的素材卡片
 */
public class HotMaterialCardCellLayout extends MaterialCardCellLayout {

    private TextView rankView;

    public HotMaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public HotMaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotMaterialCardCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rankView = new TextView(context);
        rankView.setTextSize(11);
        rankView.setGravity(Gravity.CENTER_VERTICAL);
        rankView.setPadding(DensityUtil3.dpToPx(3), 0, 0, 0);
        // The label is a fixed 40 by 17 dp box, placed 1 dp from the left and 9 dp from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil3.dpToPx(40), DensityUtil3.dpToPx(17));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.setMargins(DensityUtil3.dpToPx(1), DensityUtil3.dpToPx(9), 0, 0);
        addView(rankView, layoutParams);
    }

    /**
     * @param obj      素材数据
     * @param position 从0开始的序数
     */
    public void bindRankedData(IData obj, int position, boolean isVideo) {
        super.bindData(obj, isVideo);
        // position is zero-based, so 0 shows No.1; Locale.US keeps the digits ASCII.
        rankView.setText(String.format(Locale.US, "No.%d", position + 1));
        // Positions 0 to 2, that is ranks 1 to 3, get the highlighted background; all others get
        // the normal one.
        if (position < 3) {
            rankView.setBackgroundResource(R.drawable.bg_hot_material_rank);
        } else {
            rankView.setBackgroundResource(R.drawable.bg_normal_material_rank);
        }
        rankView.setTextColor(0xFFFFFFFF);
    }
}
