package com.alrabex.gpuimagefilter.filter;

public class VideoFilterWrapper {
}
