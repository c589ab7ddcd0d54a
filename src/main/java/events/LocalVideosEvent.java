package events;

import com.vi.minivideo.camera.LocalMediaInfo;

import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * 本地视频扫描结果：新扫到的一批视频，isEnd 为 true 时扫描结束。
 */
public class LocalVideosEvent implements SlyMessage {
    private final List<LocalMediaInfo> videos;
    private final boolean end;

    public LocalVideosEvent(List<LocalMediaInfo> videos, boolean end) {
        this.videos = videos;
        this.end = end;
    }

    public List<LocalMediaInfo> getVideos() {
        return videos;
    }

    public boolean isEnd() {
        return end;
    }
}
