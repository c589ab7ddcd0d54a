package com.vi.minivideo.main.camera.edit.item;

import com.vi.minivideo.main.camera.edit.model.EntranceItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

/**
 * Binds the brick's EntranceItem into its EntranceItemView.
 */
@BrickHolder("entranceItem")
public class EntranceItemHolder extends AbstractBrickHolder {
    private final EntranceItemView brickView;

    public EntranceItemHolder(EntranceItemView v) {
        super(v);
        brickView = v;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        brickView.setData((EntranceItem) brickInfo.getExtra());
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
        setBrickInfo(brickInfo);
    }

    @Override
    public void onViewRecycled() {
    }
}
