package com.alrabex.api.common;

import android.graphics.Bitmap;

/** Stand-in for the media SDK's screenshot callback of its player view. */
public interface IBaseVideoScreenShot {
    void onScreenShot(Bitmap bitmap);
}
