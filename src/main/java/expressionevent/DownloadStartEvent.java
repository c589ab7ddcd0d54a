package expressionevent;

import com.bi.musicstore.music.MusicItem;
import tv.athena.core.sly.SlyMessage;

/**
 * A music download started.
 */
public class DownloadStartEvent implements SlyMessage {
    public MusicItem musicItem;

    public DownloadStartEvent(MusicItem musicItem) {
        this.musicItem = musicItem;
    }
}
