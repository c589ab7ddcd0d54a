/*
 * Serializable pair of package-private strings with getters only, so only same-package code or
 * reflection can set them.
 */
package com.vi.basesdk.pojo;

import java.io.Serializable;

public class MaterialBarInfo implements Serializable {


     String actionurl;
     String title;

    public String getActionurl() {
        return actionurl;
    }

    public String getTitle() {
        return title;
    }
}
