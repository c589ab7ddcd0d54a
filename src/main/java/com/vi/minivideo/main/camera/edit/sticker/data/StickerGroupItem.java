package com.vi.minivideo.main.camera.edit.sticker.data;

/**
 * 贴纸分组（一个标签页）
 */
public class StickerGroupItem {
    private int groupId;
    private StickerResponse.StickerGroup group;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public StickerResponse.StickerGroup getGroup() {
        return group;
    }

    public void setGroup(StickerResponse.StickerGroup group) {
        this.group = group;
    }
}
