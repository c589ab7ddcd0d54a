package com.vi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

/**
 * Each holder gets a fresh MagicItemView for the given context.
 */
public class MagicItemBuilder extends AbstractBrickBuilder {
    @Override
    public MagicItemHolder create(Context context) {
        return new MagicItemHolder(new MagicItemView(context));
    }
}
