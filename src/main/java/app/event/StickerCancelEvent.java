package app.event;

import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import tv.athena.core.sly.SlyMessage;

/**
 * Cancels the sticker of an expression.
 */
public class StickerCancelEvent implements SlyMessage {
    public String operationType;
    public GroupExpandJson.ExpressionType type;

    public StickerCancelEvent(String operationType, GroupExpandJson.ExpressionType type) {
        this.operationType = operationType;
        this.type = type;
    }
}
