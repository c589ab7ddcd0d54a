package expressionevent;

import com.bi.musicstore.music.MusicItem;
import tv.athena.core.sly.SlyMessage;

/**
 * Download progress of the music of a material.
 */
public class MusicResultEvent implements SlyMessage {
    public int progress;
    public MusicItem musicItem;

    public MusicResultEvent(int progress, MusicItem musicItem) {
        this.progress = progress;
        this.musicItem = musicItem;
    }
}
