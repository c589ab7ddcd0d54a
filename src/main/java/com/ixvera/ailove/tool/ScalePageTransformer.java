/*
 * Shrinks ViewPager pages as they move away from the centre, from full size at position 0 down to
 * MIN_SCALE one page away.
 */
package com.ixvera.ailove.tool;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        // 将position限制在-1到1之间，-1和1分别为前一页和后一页，当前页为0
        if (position < -1.0f) { // 表示超出了屏幕左端,不可见
            position = -1.0f;
        } else if (position > 1.0f) { // 表示超出了屏幕右端，不可见
            position = 1.0f;
        }
        // Example: position 0.5 gives 0.5 here, then 0.8 + 0.2 × 0.5 = 0.9.
        float scale = position < 0 ? position + 1.0f : 1.0f - position;
        scale = MIN_SCALE + (1 - MIN_SCALE) * scale;

        page.setScaleX(scale);
        page.setScaleY(scale);
    }

}
