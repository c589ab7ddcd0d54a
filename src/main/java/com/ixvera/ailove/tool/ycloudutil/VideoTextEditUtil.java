/*
 * Declares the gravity enum, the callback that VideoTextEditTask reports through, and two private
 * holders for an index and gravity, defaulting to -1 and LEFT.
 */
package com.ixvera.ailove.tool.ycloudutil;

/**
 * 视频字幕修改工具类
 */

public class VideoTextEditUtil {

    public enum Gravity {
        LEFT,
        RIGHT,
        CENTER
    }

    public interface VideoTextEditCallback {
        void onSuccess(String[] textUrls);
        void onError();
    }

    private static class TextEntry {
        public String text = "";
        public int index = -1;
        public Gravity gravity = Gravity.LEFT;
    }

    private static class TextStyle {
        public int index = -1;
        public Gravity gravity = Gravity.LEFT;
    }
}
