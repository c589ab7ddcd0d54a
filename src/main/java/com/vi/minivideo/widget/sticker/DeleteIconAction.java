package com.vi.minivideo.widget.sticker;

/**
 * Removes the current sticker.
 */
public class DeleteIconAction implements StickerIconAction {
    @Override
    public void onAction(StickerView stickerView) {
        stickerView.removeCurrentSticker();
    }
}
