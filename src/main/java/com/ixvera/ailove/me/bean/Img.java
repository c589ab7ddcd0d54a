/*
 * Holds an image's path, name and last-modified time plus a mutable selection flag. Equality and
 * hashing use the path alone, so two instances with the same path match in sets and maps whatever
 * their name, time or selection state.
 */
package com.ixvera.ailove.me.bean;

import java.io.Serializable;

public class Img implements Serializable {
    private String path;
    private String name;
    private long lastModifyTime;

    /**
     * 是否选中
     */
    private boolean selected = false;

    public Img(String path, String name, long lastModifyTime) {
        this.path = path;
        this.name = name;
        this.lastModifyTime = lastModifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Img)) {
            return false;
        }
        Img other = (Img) o;
        // Two null paths count as equal, and a null path never equals a non-null one.
        if (path == null && other.path == null
                || path != null && path.equals(other.path)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, which stays consistent with equals treating null paths as
        // equal.
        return path == null ? 0 : path.hashCode();
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
