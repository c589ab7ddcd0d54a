package com.alrabex.gpuimagefilter.filter;

import android.os.Handler;
import android.os.Looper;

/**
 * The filter session of the camera recorder. A mask-video filter has no video to load here, so
 * its callback hears that it is prepared right away (on the main thread).
 */
public class FilterManager extends PolicyUrls {

    public void setMaskVideoEventCallBack(int filterId, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(callBack::onPrepared);
        }
    }
}
