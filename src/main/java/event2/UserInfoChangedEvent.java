package event2;

import com.duowan.bi.wup.ZB.UserBase;

/**
 * Posted on the event bus when a user's base info (name, avatar...) was edited.
 */
public class UserInfoChangedEvent {
    public final long userId;
    public final UserBase userBase;

    public UserInfoChangedEvent(long userId, UserBase userBase) {
        this.userId = userId;
        this.userBase = userBase;
    }
}
