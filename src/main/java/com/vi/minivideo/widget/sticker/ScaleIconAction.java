package com.vi.minivideo.widget.sticker;

/**
 * Dragging this icon scales and turns the current sticker about its centre.
 */
public class ScaleIconAction implements StickerIconAction {
    @Override
    public void onAction(StickerView stickerView) {
    }
}
