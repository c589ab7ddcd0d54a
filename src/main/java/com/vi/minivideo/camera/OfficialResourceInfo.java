package com.vi.minivideo.camera;

/**
 * An official resource (music, effect) to keep with the camera's local works.
 */
public class OfficialResourceInfo {
}
