package com.alrabex.gpuimagefilter.filter;

/** The filter session an AR gift effect of a live camera is added to. */
public class FilterManager extends FilterSession {
}
