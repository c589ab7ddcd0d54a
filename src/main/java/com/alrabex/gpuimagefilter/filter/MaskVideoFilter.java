package com.alrabex.gpuimagefilter.filter;

public class MaskVideoFilter {
}
