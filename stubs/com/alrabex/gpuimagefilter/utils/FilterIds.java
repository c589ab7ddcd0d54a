package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's filter id constants. */
public class FilterIds {
    /** No filter added yet. */
    public static final int NO_ID = -1;
}
