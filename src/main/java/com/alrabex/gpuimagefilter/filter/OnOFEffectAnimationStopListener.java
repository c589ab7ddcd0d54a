package com.alrabex.gpuimagefilter.filter;

public interface OnOFEffectAnimationStopListener {
}
