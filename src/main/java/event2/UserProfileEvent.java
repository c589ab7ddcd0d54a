package event2;

import com.duowan.bi.wup.ZB.UserProfile;

/**
 * Posted on the event bus when the signed-in user's profile is loaded or changed.
 */
public class UserProfileEvent {
    public final UserProfile profile;
    public final UserProfile userProfile;

    public UserProfileEvent(UserProfile profile) {
        this.profile = profile;
        this.userProfile = profile;
    }
}
