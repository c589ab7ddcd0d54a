package com.vi.minivideo.main.camera.record.game.compoent;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

/** Binds the brick's picture (a String extra) into its GuideItem view. */
@BrickHolder("GAME_GUIDE_ITEM_TYPE")
public class GuideItemHolder extends AbstractBrickHolder {
    private GuideItem brickView;

    public GuideItemHolder(GuideItem v) {
        super(v);
        brickView = v;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        brickView.setData((String) brickInfo.getExtra());
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {
    }

    @Override
    public void onViewRecycled() {
    }
}
