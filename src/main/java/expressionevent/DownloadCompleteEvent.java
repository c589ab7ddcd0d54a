package expressionevent;

import com.bi.musicstore.music.MusicItem;
import com.vi.minivideo.main.camera.record.game.data.GameItem;
import tv.athena.core.sly.SlyMessage;

/**
 * An expression item finished downloading; isRecording tells whether capture was running.
 */
public class DownloadCompleteEvent implements SlyMessage {
    public GameItem item;
    public GameItem gameItem;
    public MusicItem musicItem;
    public boolean isRecording;
    public String message;

    public DownloadCompleteEvent(GameItem item, boolean isRecording) {
        this.item = item;
        this.gameItem = item;
        this.isRecording = isRecording;
    }
}
