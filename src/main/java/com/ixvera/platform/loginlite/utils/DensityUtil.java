package com.ixvera.platform.loginlite.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DensityUtil {

  private DensityUtil() {
  }

  /**
   * Height of the window's display in pixels, 0 when it cannot be read.
   */
  public static int getWindowHeight(Activity activity) {
    if (activity == null || activity.getWindowManager() == null) {
      return 0;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.heightPixels;
  }
}
