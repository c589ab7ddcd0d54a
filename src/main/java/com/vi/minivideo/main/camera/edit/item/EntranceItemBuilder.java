package com.vi.minivideo.main.camera.edit.item;

import android.content.Context;

import yang.brickfw.AbstractBrickBuilder;

/**
 * Each holder gets a fresh EntranceItemView for the given context.
 */
public class EntranceItemBuilder extends AbstractBrickBuilder {
    @Override
    public EntranceItemHolder create(Context context) {
        return new EntranceItemHolder(new EntranceItemView(context));
    }
}
