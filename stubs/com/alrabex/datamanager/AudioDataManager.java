package com.alrabex.datamanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media SDK's store of recorded audio segments (one per take): a write or import
 * opens a segment, its end closes it; removing a segment drops the takes from that break point on.
 */
public class AudioDataManager {
    private static final AudioDataManager INSTANCE = new AudioDataManager();
    private final List<Integer> segments = new ArrayList<>();
    private boolean open;
    private int clipIndex = -1;
    private long clipDuration;

    public static AudioDataManager getInstance() {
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

    public synchronized void removeAudioSegment(int breakPoint) {
        while (segments.size() > Math.max(0, breakPoint)) segments.remove(segments.size() - 1);
    }

    public synchronized void clearAudioData() {
        segments.clear();
    }

    public synchronized void clear() {
        segments.clear();
        open = false;
    }

    public synchronized void reset() {
        clear();
    }

    /** Marks the audio of segment index (0-based) to be cut to its first duration ms. */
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
}
