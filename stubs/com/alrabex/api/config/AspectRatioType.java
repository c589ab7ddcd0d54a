package com.alrabex.api.config;

/** Stand-in for the media SDK's picture and video aspect ratios. */
public enum AspectRatioType {
    ASPECT_RATIO_4_3, ASPECT_RATIO_16_9, ASPECT_RATIO_1_1, ASPECT_RATIO_OTHER
}
