package event2;

/**
 * Posted on the event bus when uploading a custom material finished: a code above 0 is success.
 */
public class ResultEvent {
    public final int resultCode;
    public final String message;

    public ResultEvent(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }
}
