package event2;

/**
 * Posted on the event bus when a share finished: code 0 success, 1 cancelled, 2 failed.
 */
public class ShareResultEvent {
    public final int code;

    public ShareResultEvent(int code) {
        this.code = code;
    }
}
