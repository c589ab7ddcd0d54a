/*
 * Holds one sticker's frame duration, image files and a placement transform whose defaults are no
 * offset, unit scale and no rotation.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸数据格式
 */
public class StickerData2 {

    public int duration;
    public StickerTransform transform;
    public List<File> files = new ArrayList<>();

    public static class StickerTransform {
        public float translateX = 0;
        public float translateY = 0;
        public float scale = 1f;
        public float rotation = 0f;
    }
}
