/*
 * Declares a singleton held in a nested holder class, created when that holder is first loaded. It
 * also defines the callback contract for parse results: success with music text and a path, a
 * count limit, a duration, or an error.
 */
package com.vi.minivideo.main.camera.edit;

public class UiConfigParseManager {

    private UiConfigParseManager() {
    }

    private static final class SingletonHolder {
        private static final UiConfigParseManager instance = new UiConfigParseManager();
    }


    public interface OnParseResultListener {

        void onParseSuccess(String musicDesc, String musicHint, String path);

        void onParseLimitCount(int limit);

        void onParseDuration(float duration);

        void onParseError(Exception e);
    }
}
