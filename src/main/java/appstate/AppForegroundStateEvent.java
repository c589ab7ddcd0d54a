package appstate;

/**
 * Posted when the app goes to the foreground or to the background.
 */
public class AppForegroundStateEvent {

    public final boolean foreground;

    public AppForegroundStateEvent(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public String toString() {
        return "AppForegroundStateEvent{foreground=" + foreground + "}";
    }
}
