package com.vi.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 分组特效扩展信息 (EffectCategory.groupExpandJson)
 */
@DontProguardClass
public class StickerGroupExpandJson {
    public int type = StickerType.GRAFFITI;

    public interface StickerType {
        int GRAFFITI = 0;
        int STICKER = 1;
    }
}
