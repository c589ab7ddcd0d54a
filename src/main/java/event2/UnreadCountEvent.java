package event2;

/**
 * Posted on the event bus when messages of one kind were read: type 1 works, 2 private messages,
 * 3 likes, 4 new fans, 5 notifications; count is how many were read.
 */
public class UnreadCountEvent {
    public final int type;
    public final int count;

    public UnreadCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
