package expressionevent;

import java.util.List;
import tv.athena.core.sly.SlyMessage;

/**
 * The expression ids of a resumed draft, to be selected again.
 */
public class DraftResumeNewEvent implements SlyMessage {
    private final List<String> ids;

    public DraftResumeNewEvent(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }
}
