package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's filter id holder: the id that means "no filter added". */
public class FilterIdHolder {
    public static final int DEFAULT_FILTERID = -1;
}
