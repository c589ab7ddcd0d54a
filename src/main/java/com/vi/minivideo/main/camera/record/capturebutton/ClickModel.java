package com.vi.minivideo.main.camera.record.capturebutton;

/**
 * How the capture button records: a tap starts and stops (CLICK), or recording lasts while it is
 * held (LONG_PRESS).
 */
public enum ClickModel {
    CLICK,
    LONG_PRESS
}
