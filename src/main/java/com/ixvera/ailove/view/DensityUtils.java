package com.ixvera.ailove.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtils {
    /**
     * dp转像素
     *
     * @param context 上下文
     * @param dp      dp值
     * @return 像素点
     */
    public static float dp2px(Context context, float dp) {
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        // The added 0.5 rounds to nearest when the caller truncates to int. For example, 10 dp at
        // density 2.75 gives 28.0.
        float px = dp * metrics.density + 0.5f;
        return px;
    }
}
