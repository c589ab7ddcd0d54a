package com.vi.minivideo.utils;

/**
 * Maps a position among total slots onto a list of another size.
 */
public class IndexUtils {

    /**
     * The index in a list of size that matches slot i of total slots, spread evenly and kept in
     * range; for example slot 5 of 10 over 4 items gives 2.
     */
    public static int index(int i, int total, int size) {
        if (size <= 0 || total <= 0) {
            return 0;
        }
        int index = (int) ((long) i * size / total);
        return Math.max(0, Math.min(size - 1, index));
    }
}
