package com.alrabex.gpuimagefilter.filter;

/** The filter session a camera recorder renders its frames with. */
public class RecordFilterSessionWrapper extends FilterSessionWrapper {

    public void setMaskVideoEventCallBack(int filterId, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        setMaskVideoCallBack(filterId, callBack);
    }
}
