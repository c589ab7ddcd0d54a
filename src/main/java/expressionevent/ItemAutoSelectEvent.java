package expressionevent;

import com.vi.minivideo.main.camera.record.game.data.GameItem;
import tv.athena.core.sly.SlyMessage;

/**
 * Selects an item of an expression type, by click or automatically.
 */
public class ItemAutoSelectEvent implements SlyMessage {
    public int typeId;
    public int position;
    public GameItem item;
    public GameItem gameItem;

    public ItemAutoSelectEvent(int typeId, int position, GameItem item) {
        this.typeId = typeId;
        this.position = position;
        this.item = item;
        this.gameItem = item;
    }
}
