/*
 * Picks a power-of-two decode downscale factor from an image's pre-read size.
 */
package com.ixvera.ailove.biz.faceblend;

import android.graphics.BitmapFactory;

public class InSampleSizeCalculator {

    // 如果宽高大于1024，就开始考虑预缩放一次了
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        // Thresholds are strict, so 1024x1024 stays at 1, 1500x800 gives 2 and 2049x10 gives 4; it
        // matches VenusUtils.ISampleSize.
        int inSampleSize = 1;
        final int w = options.outWidth;
        final int h = options.outHeight;
        if ((w > 2048 || h > 2048 )) {
            inSampleSize = 4;
        } else if ((w > 1024 || h > 1024)) {
            inSampleSize = 2;
        }
        return inSampleSize;
    }

}
