package expressionevent;

import com.bi.musicstore.music.MusicItem;
import tv.athena.core.sly.SlyMessage;

/**
 * A music picked for recording is downloaded; duration in seconds.
 */
public class MusicDownloadReadyMessage implements SlyMessage {
    public MusicItem musicItem;
    public int duration;

    public MusicDownloadReadyMessage(MusicItem musicItem, int duration) {
        this.musicItem = musicItem;
        this.duration = duration;
    }
}
