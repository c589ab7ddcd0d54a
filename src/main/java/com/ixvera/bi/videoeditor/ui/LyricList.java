/*
 * Holds an ordered, growable list of text lines, each with an integer start and finish; addEntry
 * appends lines in call order and clear empties the shared public list.
 */
package com.ixvera.bi.videoeditor.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含有时间显示的段落文字
 */
public class LyricList {
    public List<LyricLine> entries = new ArrayList<>();

    public void addEntry(String text, int start, int finish) {
        LyricLine line = new LyricLine();
        line.start = start;
        line.finish = finish;
        line.text = text;
        entries.add(line);
    }

    public void clear() {
        entries.clear();
    }

    public static class LyricLine {
        public int start = 0;
        public int finish = 9999;
        public String text = "";
    }
}
