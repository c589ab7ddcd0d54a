/*
 * Connects the brick framework's click, long-click and event hooks to a VideoEffectEditFragment by
 * casting the view owner to that type. Clicks on entranceItem bricks go to the fragment's
 * onEntranceItemClick with the view cast to EntranceItemView. Long presses and generic events do
 * nothing.
 */
package com.vi.minivideo.main.camera.edit;

import android.view.View;

import com.vi.minivideo.main.camera.edit.item.EntranceItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;

public class EffectBrickEventBinder extends AbstractBrickEventBinder {
    @Override
    public void bindBrickOnItemLongClick(final Object viewOwner, final View view,
                                         BrickInfo brickInfo) {
        // The owner is cast only when the listener fires, here and in the click binding below, so
        // a wrong owner type fails at the press and not at binding.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongPress((VideoEffectEditFragment) viewOwner, brickInfo, view);
            }
        });
    }

    @Override
    public void bindBrickOnItemClick(final Object viewOwner, final View view,
                                     BrickInfo brickInfo) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick((VideoEffectEditFragment) viewOwner, brickInfo, view);
            }
        });
    }

    @Override
    public void bindBrickOnEvent(Object viewOwner, View view, BrickInfo brickInfo) {
        // Unlike the two listener bindings, this casts at bind time, so a wrong owner type fails
        // at once.
        onBrickEvent((VideoEffectEditFragment) viewOwner, brickInfo, view);
    }

    private void handleItemClick(VideoEffectEditFragment viewOwner, BrickInfo brickInfo, View view) {
        // Only bricks of type entranceItem react, and the view must then be an EntranceItemView or
        // the cast throws.
        if (brickInfo.getType().equals("entranceItem")) {
            viewOwner.onEntranceItemClick(brickInfo, (EntranceItemView) view);
        }

    }

    private boolean onItemLongPress(VideoEffectEditFragment viewOwner, BrickInfo brickInfo, View
            view) {
        // Returning false leaves the long press unconsumed, so Android treats it as not handled.
        return false;
    }

    private void onBrickEvent(VideoEffectEditFragment viewOwner, BrickInfo brickInfo, View view) {
    }
}
