package expressionevent;

import com.vi.minivideo.main.expression.ExpressionExtInfo;
import tv.athena.core.sly.SlyMessage;

/**
 * A game expression was picked.
 */
public class GameExpressionEvent implements SlyMessage {
    public ExpressionExtInfo extInfo;

    public GameExpressionEvent(ExpressionExtInfo extInfo) {
        this.extInfo = extInfo;
    }
}
