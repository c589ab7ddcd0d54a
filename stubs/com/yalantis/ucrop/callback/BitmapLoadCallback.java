/* Stand-in for uCrop (com.yalantis:ucrop, not served): the result of a background bitmap load. */
package com.yalantis.ucrop.callback;

import android.graphics.Bitmap;

import com.yalantis.ucrop.model.ExifInfo;

public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

    void onFailure(Exception bitmapWorkerException);
}
