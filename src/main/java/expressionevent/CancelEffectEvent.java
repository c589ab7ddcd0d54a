package expressionevent;

import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import tv.athena.core.sly.SlyMessage;

/**
 * Asks every receiver to drop the expression of one type.
 */
public class CancelEffectEvent implements SlyMessage {
    private final GroupExpandJson.ExpressionType type;

    public CancelEffectEvent(GroupExpandJson.ExpressionType type) {
        this.type = type;
    }

    public GroupExpandJson.ExpressionType getType() {
        return type;
    }

    public GroupExpandJson.ExpressionType getExpressionType() {
        return type;
    }
}
