package com.alrabex.gpuimagefilter.filter;

/** A filter that plays a mask video over the frames; it tells its callback when the video is ready. */
public class MaskVideoFilter extends BaseFilter {

    public interface MaskVideoEventCallBack {
        void onPrepared();
    }
}
