package event2;

import com.duowan.bi.wup.ZB.Moment;

/**
 * Posted when a moment has been published; the editing screens close on it.
 */
public class FinishEvent {
    public final Moment moment;
    public final int postType;
    public final int sourceType;

    public FinishEvent(Moment moment, int postType, int sourceType) {
        this.moment = moment;
        this.postType = postType;
        this.sourceType = sourceType;
    }
}
