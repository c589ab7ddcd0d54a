package com.vi.minivideo.utils;

/**
 * 从 total 个元素中均匀抽取 count 个时第 index 个的位置，例如 total 10 抽 4 个得 0, 2, 5, 7。
 */
public class SampleUtil {

    public static int getSampleIndex(int index, int count, int total) {
        if (count <= 0) {
            return 0;
        }
        return (int) ((long) index * total / count);
    }
}
