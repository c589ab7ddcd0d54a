package com.vi.minivideo.camera;

/**
 * Told when the screenshot and media info of a video were made, or could not be.
 */
public interface OnGetMediaInfoListener {
    void onSuccess();

    void onError();
}
