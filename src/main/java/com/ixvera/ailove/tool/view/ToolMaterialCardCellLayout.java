/*
 * Adds a 30dp delete button at the bottom right of a material card cell and shows it only for data
 * whose imgDesc is non-empty. Callers attach the delete action with setDeleteClickListener.
 * Binding still goes through the parent's bindData first, and only then does this class decide
 * whether the button is visible.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vi.basesdk.pojo.IData;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;

public class ToolMaterialCardCellLayout extends MaterialCardCellLayout {
    private ImageView deleteButton;

    public ToolMaterialCardCellLayout(Context context) {
        this(context, null);
    }

    public ToolMaterialCardCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolMaterialCardCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        deleteButton = new ImageView(context);
        Drawable del = getResources().getDrawable(R.drawable.tool_card_delete);
        deleteButton.setImageDrawable(del);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil3.dpToPx(30.0F), DensityUtil3.dpToPx(30.0F));
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Margins keep the button 2dp in from the right edge and 5dp up from the bottom.
        lp.setMargins(0, 0, DensityUtil3.dpToPx(2.0F), DensityUtil3.dpToPx(5.0F));
        deleteButton.setLayoutParams(lp);

        addView(deleteButton);
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    @Override
    public void bindData(IData data, boolean isReview) {
        super.bindData(data, isReview);
        // Visibility is recomputed on every bind, so a recycled cell does not keep the button from
        // earlier data.
        boolean have = !TextUtils.isEmpty(data.imgDesc());
        deleteButton.setVisibility(have ? VISIBLE : GONE);
    }
}
