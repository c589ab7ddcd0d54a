package com.vi.minivideo.camera;

/**
 * A video found on the device: its path, its thumbnail file and its duration (ms). Two entries
 * with the same path are the same video.
 */
public class LocalMediaInfo {
    public String path;
    public String thumb;
    public long time;
    public boolean select;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalMediaInfo)) return false;
        String otherPath = ((LocalMediaInfo) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "LocalMediaInfo{path=" + path + ", time=" + time + "}";
    }
}
