package com.vi.minivideo.draft;

/**
 * A draft offered for reopening: its kind (16 publish, 32 or 49 edit) and the path it is kept under.
 */
public class DraftItem {
    public int type;
    public String path;
}
