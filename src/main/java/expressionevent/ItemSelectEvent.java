package expressionevent;

import com.vi.minivideo.main.camera.record.game.data.GameItem;
import tv.athena.core.sly.SlyMessage;

/**
 * An expression item was selected and downloaded.
 */
public class ItemSelectEvent implements SlyMessage {
    public GameItem item;

    public ItemSelectEvent(GameItem item) {
        this.item = item;
    }
}
