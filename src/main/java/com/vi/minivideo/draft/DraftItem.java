package com.vi.minivideo.draft;

/**
 * A draft of the draft box as the draft prompt offers it: its folder and its type (16 a video
 * ready to publish, 32 and 49 a video being edited).
 */
public class DraftItem {
    public String path;
    public int type;
}
