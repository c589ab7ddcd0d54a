/* Stand-in for uCrop (com.yalantis:ucrop, not served): the crop overlay's listener. */
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
