/*
 * Describes one font: its name, a download URL and a local file path, plus a flag for whether the
 * file is already on disk.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.text.TextUtils;

public class FontBean {
    public String name;
    public String url;
    public String path;
    public boolean downloaded;

    /**
     * Equality depends on the name alone. Two beans with a null or empty name never compare equal,
     * even when their other fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontBean) {
            FontBean compareBean = (FontBean) obj;
            if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(compareBean.name)) {
                return false;
            } else {
                return TextUtils.equals(this.name, compareBean.name);
            }
        }
        return false;
    }
}
