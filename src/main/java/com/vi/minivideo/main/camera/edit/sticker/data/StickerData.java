package com.vi.minivideo.main.camera.edit.sticker.data;

/**
 * 贴纸素材及其下载/解压状态
 */
public class StickerData {
    private StickerItemInfo stickerBean;
    public int id;
    public int groupId;
    /** Position within its group. */
    public int index;
    public int type;
    /** 0 to fetch, 2 unzipped at path. */
    public int state;
    public boolean downloaded;
    public String path;
    public int progress;
    public String zipPath;
    public String unzipPath;

    public StickerItemInfo getStickerBean() {
        return stickerBean;
    }

    public void setItemInfo(StickerItemInfo itemInfo) {
        this.stickerBean = itemInfo;
    }
}
