package appstate;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the app goes to the foreground or to the background.
 */
public class AppForegroundStateEvent implements SlyMessage {

    public final boolean foreground;

    public AppForegroundStateEvent(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public String toString() {
        return "AppForegroundStateEvent{foreground=" + foreground + "}";
    }
}
