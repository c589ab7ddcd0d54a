package com.alrabex.gpuimagefilter.param;

public class SourceCompositorFilterParameter {
}
