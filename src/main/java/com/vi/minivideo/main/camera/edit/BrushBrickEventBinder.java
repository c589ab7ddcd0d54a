/*
 * Wires click, long-click and custom events from "magicItem" bricks to a VideoEffectBrushFragment.
 * The brick framework passes the fragment to each bind method as a plain Object, and each method
 * casts it, so the binder must only be registered for that fragment or the cast throws. Clicks and
 * custom events are forwarded along with the BrickInfo the view was bound with. Long presses are
 * left unconsumed.
 */
package com.vi.minivideo.main.camera.edit;

import android.view.View;

import com.vi.minivideo.main.camera.edit.item.MagicItemView;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class BrushBrickEventBinder extends AbstractBrickEventBinder {

    /**
     * Assigning eventHandler replaces any earlier handler, so only the latest binding's BrickInfo
     * is reported. Event code 0 goes to onPrepareEffect and 2 goes to onMagicItemTouch. Any other
     * code is dropped.
     */
    private void bindEventHandler(final VideoEffectBrushFragment fragment, final BrickInfo brickInfo, View itemView) {
        if (brickInfo.getType().equals("magicItem")) {
            MagicItemView magicItemView = (MagicItemView) itemView;
            magicItemView.eventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int i, Object... p1) {
                    if (i == 0) {
                        fragment.onPrepareEffect(brickInfo, p1);
                    }
                    if (i == 2) {
                        fragment.onMagicItemTouch(brickInfo, p1);
                    }
                }
            };
        }
    }

    private void handleMagicItemClick(VideoEffectBrushFragment fragment, BrickInfo brickInfo, View view) {
        if (brickInfo.getType().equals("magicItem")) {
            MagicItemView magicItemView = (MagicItemView) view;
            fragment.onMagicItemClick(brickInfo, magicItemView);
        }
    }

    @Override
    public void bindBrickOnItemClick(Object fragment, View itemView, BrickInfo brickInfo) {
        // The listener is set for every brick type, but handleMagicItemClick ignores anything that
        // is not "magicItem".
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                handleMagicItemClick((VideoEffectBrushFragment) fragment, brickInfo, itemView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(Object fragment, View itemView, BrickInfo brickInfo) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return handleMagicItemLongClick((VideoEffectBrushFragment) fragment, brickInfo, itemView);
            }
        });
    }


    /**
     * Returning false leaves the long press unconsumed, so Android's View still performs the
     * ordinary click when the finger lifts.
     */
    private boolean handleMagicItemLongClick(VideoEffectBrushFragment fragment, BrickInfo brickInfo, View view) {
        return false;
    }

    @Override
    public void bindBrickOnEvent(Object fragment, View itemView, final BrickInfo brickInfo) {
        bindEventHandler((VideoEffectBrushFragment) fragment, brickInfo, itemView);
    }
}
