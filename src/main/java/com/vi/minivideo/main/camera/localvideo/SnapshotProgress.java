package com.vi.minivideo.main.camera.localvideo;

/**
 * 逐帧截图的进度：共 total 张，已完成 current 张，输出到 outputPath 目录。
 */
public class SnapshotProgress {
    public final int total;
    public final int current;
    public final String outputPath;

    public SnapshotProgress(int total, int current, String outputPath) {
        this.total = total;
        this.current = current;
        this.outputPath = outputPath;
    }
}
