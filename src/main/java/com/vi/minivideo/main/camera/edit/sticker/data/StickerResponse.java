package com.vi.minivideo.main.camera.edit.sticker.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸数据：按分组给出贴纸素材
 */
@DontProguardClass
public class StickerResponse {
    public List<StickerGroup> groups = new ArrayList<>();

    @DontProguardClass
    public static class StickerGroup {
        public int id;
        public String name = "";
        public List<StickerItemInfo> items = new ArrayList<>();
    }
}
