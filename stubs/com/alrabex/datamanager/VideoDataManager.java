package com.alrabex.datamanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media SDK's store of recorded video segments (one per take): a write or import
 * opens a segment, its end closes it; removing a segment drops the takes from that break point on.
 */
public class VideoDataManager {
    private static final VideoDataManager INSTANCE = new VideoDataManager();
    private final List<Integer> segments = new ArrayList<>();
    private boolean open;
    private int clipIndex = -1;
    private long clipDuration;

    public static VideoDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void beginWrite() {
        open = true;
    }

    public synchronized void endWrite() {
        if (open) segments.add(segments.size());
        open = false;
    }

    public synchronized void beginImport() {
        beginWrite();
    }

    public synchronized void endImport() {
        endWrite();
    }

    public synchronized void removeVideoSegment(int breakPoint) {
        while (segments.size() > Math.max(0, breakPoint)) segments.remove(segments.size() - 1);
    }

    public synchronized void clearVideoData() {
        segments.clear();
    }

    public synchronized void clear() {
        segments.clear();
        open = false;
    }

    public synchronized void reset() {
        clear();
    }

    /** Marks the video of segment index (0-based) to be cut to its first duration ms. */
    public synchronized void clipSegment(int index, long duration) {
        clipIndex = index;
        clipDuration = duration;
    }

    /** Drops the pending cut. */
    public synchronized void cancelClip() {
        clipIndex = -1;
    }

    /** Keeps the pending cut: the segment is now that long. */
    public synchronized void commitClip() {
        clipIndex = -1;
    }

    public synchronized long getClipDuration() {
        return clipIndex >= 0 ? clipDuration : -1;
    }
}
