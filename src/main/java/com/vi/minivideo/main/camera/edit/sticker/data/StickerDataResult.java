package com.vi.minivideo.main.camera.edit.sticker.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

/**
 * decal/common 的返回：按分类给出贴纸，及其分组
 */
@DontProguardClass
public class StickerDataResult extends StickerResponse {
    public List<StickerItem> items = new ArrayList<>();

    @DontProguardClass
    public static class StickerItem {
        public String category = "";
    }
}
