package expressionevent;

import com.vi.minivideo.main.camera.record.game.data.GameItem;
import tv.athena.core.sly.SlyMessage;

/**
 * The expression item of a resumed draft is ready.
 */
public class DraftResumeCompleteEvent implements SlyMessage {
    public GameItem item;

    public DraftResumeCompleteEvent(GameItem item) {
        this.item = item;
    }

    public GameItem getItem() {
        return item;
    }
}
