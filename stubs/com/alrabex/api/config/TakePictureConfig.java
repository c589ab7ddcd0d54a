package com.alrabex.api.config;

/** Stand-in for the media SDK's picture size setting: an exact size, or a level of the sizes offered. */
public class TakePictureConfig {
    public enum ResolutionSetType {
        SET_RESOLUTION, SET_RESOLUTION_LEVEL
    }

    public ResolutionSetType resolutionSetType = ResolutionSetType.SET_RESOLUTION_LEVEL;
    public int width;
    public int height;
    public int resolutionLevel;
}
