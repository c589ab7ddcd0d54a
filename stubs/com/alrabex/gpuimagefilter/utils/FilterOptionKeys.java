package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's keys of a filter's option map (conf key 8). */
public class FilterOptionKeys {
    public static final String KEY_FILTER_MESSAGE = "key_filter_message";
}
