/*
 * ImageView whose height is derived from its width when a positive ratio is set: height = width
 * spec size * heightRatio, truncated, whatever the height spec says. For example, width 300 with
 * ratio 1.5 gives 450. With a ratio of 0 or less, normal ImageView measuring applies.
 */
package com.vi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DynamicHeightImageView extends ImageView {
  private double heightRatio;

  public DynamicHeightImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DynamicHeightImageView(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (heightRatio > 0.0) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = (int) (width * heightRatio);
      setMeasuredDimension(width, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setHeightRatio(double hr) {
    if (hr != heightRatio) {
      heightRatio = hr;
      requestLayout();
    }
  }

  /**
   * Stores the ratio without calling requestLayout, so it only takes effect at the next measure
   * pass triggered elsewhere.
   */
  public void setHeightRatioNoLayout(double hr) {
    if (hr != heightRatio) {
      heightRatio = hr;
    }
  }

  public double getHeightRatio() {
    return heightRatio;
  }
}
