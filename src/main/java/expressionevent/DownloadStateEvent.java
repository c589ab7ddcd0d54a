package expressionevent;

import com.vi.minivideo.main.camera.record.game.data.GameItem;
import tv.athena.core.sly.SlyMessage;

/**
 * Download progress of an expression item.
 */
public class DownloadStateEvent implements SlyMessage {
    public int position;
    public GameItem item;
    public boolean isRecording;

    public DownloadStateEvent(int position, GameItem item, boolean isRecording) {
        this.position = position;
        this.item = item;
        this.isRecording = isRecording;
    }
}
