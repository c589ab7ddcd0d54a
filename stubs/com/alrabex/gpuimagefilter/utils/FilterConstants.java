package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's filter id constants. */
public class FilterConstants {
    public static final int INVALID_FILTER_ID = -1;
    public static final int NO_FILTER_ID = -1;
}
