package yang.brickfw;

import android.view.View;

/**
 * Wires the clicks and events of brick views to the methods of their owner (the component or
 * fragment given to BrickRecyclerView.setEventHandler).
 */
public abstract class AbstractBrickEventBinder {

    public abstract void bindBrickOnItemClick(Object owner, View itemView, BrickInfo info);

    public abstract void bindBrickOnItemLongClick(Object owner, View itemView, BrickInfo info);

    public abstract void bindBrickOnEvent(Object owner, View itemView, BrickInfo info);
}
