package expressionevent;

import com.bi.musicstore.music.MusicItem;
import tv.athena.core.sly.SlyMessage;

/**
 * The music of a material is ready; duration in seconds.
 */
public class MusicStoreInfoEvent implements SlyMessage {
    public MusicItem musicItem;
    public int duration;

    public MusicStoreInfoEvent(MusicItem musicItem) {
        this.musicItem = musicItem;
    }
}
