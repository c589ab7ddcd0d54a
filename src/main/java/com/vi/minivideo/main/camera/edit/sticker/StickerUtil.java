/*
 * Declares a public class with no members.
 */
package com.vi.minivideo.main.camera.edit.sticker;

public class StickerUtil {
}
