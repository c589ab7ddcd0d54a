/*
 * Serializable tab strip entry with a type, a list of ToolTabStripMaterialUnit, a more-link string
 * and a title, exposed through getters only.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolTabStripMaterial implements Serializable {

    /**
     * No constructor or setter assigns these, so they keep their defaults unless set reflectively.
     */
    private int iType;
    private ArrayList<ToolTabStripMaterialUnit> sMaterialList;
    private String sMoreUrl;
    private String sTitle;

    public int getiType() {
        return iType;
    }

    public ArrayList<ToolTabStripMaterialUnit> getsMaterialList() {
        return sMaterialList;
    }

    public String getsMoreUrl() {
        return sMoreUrl;
    }

    public String getsTitle() {
        return sTitle;
    }
}
