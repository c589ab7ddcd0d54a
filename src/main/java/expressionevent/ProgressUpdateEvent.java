package expressionevent;

import com.bi.musicstore.music.MusicItem;
import tv.athena.core.sly.SlyMessage;

/**
 * Download progress of a music.
 */
public class ProgressUpdateEvent implements SlyMessage {
    public MusicItem musicItem;
    public int progress;

    public ProgressUpdateEvent(MusicItem musicItem, int progress) {
        this.musicItem = musicItem;
        this.progress = progress;
    }
}
