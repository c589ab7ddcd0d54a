package com.alrabex.gpuimagefilter.filter;

/** The filter session of the camera recorder. */
public class FilterManager extends PolicyUrls {
}
