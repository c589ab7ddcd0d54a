package com.ixvera.ailove.tool.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A text (a picture URL on the H5 form pages) with a checked mark.
 */
public class CheckableStringItem {
    private final String text;
    private final boolean checked = false;

    public CheckableStringItem(String text) {
        this.text = text;
    }

    public static List<CheckableStringItem> fromStrings(List<String> strings) {
        List<CheckableStringItem> items = new ArrayList<>();
        if (strings != null) {
            for (String s : strings) {
                items.add(new CheckableStringItem(s));
            }
        }
        return items;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }
}
