package com.ixvera.ailove.view;

/**
 * One row of a BiMenuDialog: its id, icon resource (0 for none) and title.
 */
public class MenuItem2 {
    public int id;
    public int icon;
    public String title;

    public MenuItem2(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
