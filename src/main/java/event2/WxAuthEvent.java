package event2;

/**
 * Posted on the event bus with the result of a WeChat auth request: status 2 carries the auth
 * code, 3 and 4 tell of a cancel or a refusal.
 */
public class WxAuthEvent {
    public final int status;
    public final String code;

    public WxAuthEvent(int status, String code) {
        this.status = status;
        this.code = code;
    }
}
