package com.ixvera.ailove.view;

/**
 * One choice of a BiMenuDialog: its id, icon resource (0 for none) and title, also read as text.
 */
public class MenuItem2 {
    public final int id;
    public final int iconRes;
    public final String title;
    public final String text;

    public MenuItem2(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.text = title;
    }
}
