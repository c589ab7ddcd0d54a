package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Scrolls the list of one expression type to a position.
 */
public class ScrollToPositionEvent implements SlyMessage {
    public int typeId;
    public int position;

    public ScrollToPositionEvent(int typeId, int position) {
        this.typeId = typeId;
        this.position = position;
    }
}
