package com.vi.minivideo.main.camera.edit.item;

import com.vi.minivideo.main.camera.edit.model.LocalEffectItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

/**
 * Binds the brick's LocalEffectItem into its MagicItemView; a payload bind (the fragment sends 1 when
 * an item's state changes) refreshes only the state.
 */
@BrickHolder("magicItem")
public class MagicItemHolder extends AbstractBrickHolder {
    private final MagicItemView brickView;

    public MagicItemHolder(MagicItemView v) {
        super(v);
        brickView = v;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        brickView.setData((LocalEffectItem) brickInfo.getExtra());
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
        if (brickView.getItem() != brickInfo.getExtra()) {
            setBrickInfo(brickInfo);
        } else {
            brickView.updateState();
        }
    }

    @Override
    public void onViewRecycled() {
    }
}
