package com.vi.minivideo.main.camera.edit.sticker.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * 服务器下发的一个贴纸素材
 */
@DontProguardClass
public class StickerItemInfo {
    public int id;
    public String md5 = "";
    public String url = "";
}
