/*
 * Builds each guide brick by wrapping a fresh GuideItem view in a GuideItemHolder.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

public class GuideItemBuilder extends AbstractBrickBuilder {

    @Override
    public GuideItemHolder create(Context context) {
        return new GuideItemHolder(new GuideItem(context));
    }
}
