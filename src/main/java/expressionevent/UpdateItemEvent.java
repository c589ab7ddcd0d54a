package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Redraws one item of one expression type; -1 matches no type.
 */
public class UpdateItemEvent implements SlyMessage {
    public int typeId = -1;
    public int position = -1;

    public UpdateItemEvent(int typeId, int position) {
        this.typeId = typeId;
        this.position = position;
    }
}
