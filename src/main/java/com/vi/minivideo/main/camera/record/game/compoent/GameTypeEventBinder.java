/*
 * Connects brick item views to a GameTypeComponent by installing click, long-click and
 * custom-event callbacks. The brick framework passes each bind hook an untyped component, the item
 * view and its BrickInfo, and every hook casts the component to GameTypeComponent, so this binder
 * only works with that component type. Only the event path forwards anything: bindBrickOnEvent
 * hands off to bindItemHandler, which gives "GAME_TYPE_ITEM_TYPE" items a handler that routes
 * event 100 and its data to onItemSelected.
 */
package com.vi.minivideo.main.camera.record.game.compoent;

import android.view.View;

import yang.brickfw.AbstractBrickEventBinder;
import yang.brickfw.BrickInfo;
import yang.brickfw.IBrickEventHandler;

public class GameTypeEventBinder extends AbstractBrickEventBinder {

    private void bindItemHandler(final GameTypeComponent component, final BrickInfo info, final View itemView) {
        // The cast to GameTypeItem below is done only for this brick type, and other types get no
        // handler; a view of another class carrying this type string would throw
        // ClassCastException.
        if (info.getType().equals("GAME_TYPE_ITEM_TYPE")) {
            ((GameTypeItem) itemView).eventHandler = new IBrickEventHandler() {
                @Override
                public void handleBrickEvent(int event, Object... data) {
                    // Event codes other than 100 fall through the switch and are ignored.
                    switch (event) {
                        // item selected
                        case 100:
                            component.onItemSelected(info, data);
                            break;
                    }
                }
            };
        }
    }

    @Override
    public void bindBrickOnItemClick(final Object component, final View itemView, final BrickInfo info) {
        // Setting the listener replaces any earlier one on the view, so each rebinding captures
        // the current component and info.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick((GameTypeComponent) component, info, itemView);
            }
        });
    }

    @Override
    public void bindBrickOnItemLongClick(final Object component, final View itemView, final BrickInfo info) {
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleItemLongClick((GameTypeComponent) component, info, itemView);
            }
        });
    }

    private void handleItemClick(GameTypeComponent component, BrickInfo info, final View itemView) {
    }

    private boolean handleItemLongClick(GameTypeComponent component, BrickInfo info, View itemView) {
        return false;
    }

    @Override
    public void bindBrickOnEvent(Object component, View itemView, BrickInfo info) {
        bindItemHandler((GameTypeComponent) component, info, itemView);
    }
}
