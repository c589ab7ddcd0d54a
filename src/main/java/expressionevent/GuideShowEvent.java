package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * A game guide was shown (true) or hidden (false).
 */
public class GuideShowEvent implements SlyMessage {
    public boolean show;
    public boolean isShow;

    public GuideShowEvent(boolean show) {
        this.show = show;
        this.isShow = show;
    }
}
