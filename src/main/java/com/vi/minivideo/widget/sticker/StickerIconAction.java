package com.vi.minivideo.widget.sticker;

/**
 * What a tap on a sticker icon does.
 */
public interface StickerIconAction {
    void onAction(StickerView stickerView);
}
