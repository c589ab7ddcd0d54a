/*
 * Builds each game-type brick by wrapping a fresh GameTypeItem view in a GameTypeItemHolder.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GameTypeItemBuilder extends AbstractBrickBuilder {
    @Override
    public GameTypeItemHolder create(Context context) {
        return new GameTypeItemHolder(new GameTypeItem(context));
    }
}
