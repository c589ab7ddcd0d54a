package app.event;

import tv.athena.core.sly.SlyMessage;

/**
 * A record panel was shown or hidden; false restores the home controls.
 */
public class DialogVisibilityMessage implements SlyMessage {
    private final boolean showWithAnim;

    public DialogVisibilityMessage(boolean showWithAnim) {
        this.showWithAnim = showWithAnim;
    }

    public boolean isShowWithAnim() {
        return showWithAnim;
    }
}
