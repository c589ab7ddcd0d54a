package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's keys of a filter's private configuration (conf key 8). */
public class FilterParamKeys {
    public static final String KEY_CALLBACK = "key_callback";
    public static final String KEY_START_TIME = "key_start_time";
    public static final String KEY_FACE_INPUT_PARAMS = "key_face_input_params";
    public static final String KEY_FACE_DETECT_DATA = "key_face_detect_data";
}
