/*
 * Connects GAME_TYPE_ITEM_TYPE bricks to GameTypeItem views: setBrickInfo passes the brick's
 * GameItem extra to setData, which does all the binding. Payload binds and recycling take no
 * action, so only a full bind changes the view.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import com.vi.minivideo.main.camera.record.game.data.GameItem;

import yang.brickfw.AbstractBrickHolder;
import yang.brickfw.BrickHolder;
import yang.brickfw.BrickInfo;

@BrickHolder("GAME_TYPE_ITEM_TYPE")
public class GameTypeItemHolder extends AbstractBrickHolder {
    private GameTypeItem brickView;

    public GameTypeItemHolder(GameTypeItem v) {
        super(v);
        brickView = v;
    }

    @Override
    public void setBrickInfo(BrickInfo brickInfo) {
        GameItem item = (GameItem) brickInfo.getExtra();
        brickView.setData(item);
    }

    @Override
    public void setBrickInfoPayload(BrickInfo brickInfo, Object payload) {

    }

    @Override
    public void onViewRecycled() {
    }
}
