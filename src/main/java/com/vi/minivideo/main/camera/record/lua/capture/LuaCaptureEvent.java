package com.vi.minivideo.main.camera.record.lua.capture;

import java.util.List;

/**
 * The messages by which a Lua effect drives the record screen's controls (1 / 0 switch a control
 * on / off, -1 keeps it), and the speed change sent back to it. Fields are named as in the JSON.
 */
public class LuaCaptureEvent {
    public static final int PREVIEW_BTN = 1001;
    public static final int FILTER = 1002;
    public static final int TOUCH = 1003;
    public static final int CAPTURE_BTN = 1004;
    public static final int CAPTURE_MAX_TIME = 1005;
    public static final int COUNT_DOWN = 1006;
    public static final int FOCUS = 1007;
    public static final int CAMERA = 1008;
    public static final int FLASH_LIGHT = 1009;
    public static final int SPEED_BAR = 1010;
    public static final int PAUSE_RECORD = 1011;
    public static final int START_RECORD = 1012;
    public static final int MUSIC_BTN = 1013;

    public int event;

    public static class PreviewBtnEvent extends LuaCaptureEvent {
        public int enable;
    }

    /** setIndex: the filter to select (negative keeps it). */
    public static class FilterEvent extends LuaCaptureEvent {
        public int enable;
        public int setIndex;
    }

    public static class TouchEvent extends LuaCaptureEvent {
        public int enable;
    }

    /** hint: what a tap on the disabled capture button shows. */
    public static class CaptureBtnEvent extends LuaCaptureEvent {
        public int clickable;
        public String hint;
    }

    public static class CaptureMaxTimeEvent extends LuaCaptureEvent {
        public int enable;
        public int setIndex;
    }

    public static class CountDownEvent extends LuaCaptureEvent {
        public int setIndex;
    }

    public static class FocusEvent extends LuaCaptureEvent {
        public int enable;
    }

    public static class CameraEvent extends LuaCaptureEvent {
        public int position;
    }

    public static class FlashLightEvent extends LuaCaptureEvent {
        public int open;
    }

    /** disableIndex: the speed choices to grey out. */
    public static class SpeedBarEvent extends LuaCaptureEvent {
        public int visible;
        public int setIndex;
        public List<Integer> disableIndex;
    }

    public static class PauseRecordEvent extends LuaCaptureEvent {
    }

    public static class StartRecordEvent extends LuaCaptureEvent {
    }

    public static class MusicBtnEvent extends LuaCaptureEvent {
        public int enable;
    }

    /** Sent to the effect when the user picks another speed. */
    public static class OnSpeedChangeEvent extends LuaCaptureEvent {
        public int setIndex;
    }
}
