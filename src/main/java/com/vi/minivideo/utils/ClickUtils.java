package com.vi.minivideo.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vi.basesdk.arouter.ARouterKeys;
import com.vi.basesdk.util.ClickUtil;

/**
 * Tap guards and shortcuts of the record and local video screens.
 */
public class ClickUtils {

    /** True when called again within 500 ms of the last tap that went through. */
    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }

    /** Opens the user's own page. */
    public static void openPersonalEntry() {
        ARouter.getInstance().build(ARouterKeys.PagePath.MePath).navigation();
    }
}
