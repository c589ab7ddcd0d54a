package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's keys of an engine config map (filter message, its pts, face data). */
public final class FilterKeys {
    public static final String KEY_FILTER_MESSAGE = "key_filter_message";
    public static final String KEY_FILTER_MESSAGE_PTSMS = "key_filter_message_ptsms";
    public static final String KEY_DATA_DETECTION = "key_data_detection";

    private FilterKeys() {
    }
}
