package com.alrabex.gpuimagefilter.filter;

/** The filter session a camera recorder renders its frames with. */
public class RecordFilterSessionWrapper extends FilterSessionWrapper {

    /** The voice change applied to the recorded audio (0: none). */
    private int voiceChangeMode;

    public void setVoiceChangeMode(int mode) {
        voiceChangeMode = mode;
    }

    public void setMaskVideoEventCallBack(int filterId, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        setMaskVideoCallBack(filterId, callBack);
    }
}
