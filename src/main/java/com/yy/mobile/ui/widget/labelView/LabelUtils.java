package com.yy.mobile.ui.widget.labelView;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions of the label view.
 */
public class LabelUtils {
    public static int dipToPx(Context context, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
