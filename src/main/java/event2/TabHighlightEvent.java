package event2;

/**
 * Posted on the event bus to select a tab of the main page ("tab_home", "tab_me").
 */
public class TabHighlightEvent {
    public final String tabTag;

    public TabHighlightEvent(String tabTag) {
        this.tabTag = tabTag;
    }
}
