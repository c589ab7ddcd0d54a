package com.vi.minivideo.main.camera.edit.stickerdata;

import java.io.Serializable;

/**
 * 贴纸数据的基类
 */
public class StickerBaseData implements Serializable {
}
