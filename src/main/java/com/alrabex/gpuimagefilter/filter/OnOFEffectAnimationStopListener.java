package com.alrabex.gpuimagefilter.filter;

/** Told when an effect's animation has played to its end. */
public interface OnOFEffectAnimationStopListener {
    void onOFEffectAnimationStop(String effectId);
}
