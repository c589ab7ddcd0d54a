package event2;

/**
 * Posted on the event bus when the user's verified phone number changed.
 */
public class PhoneChangedEvent {
    public final String phoneNum;

    public PhoneChangedEvent(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
