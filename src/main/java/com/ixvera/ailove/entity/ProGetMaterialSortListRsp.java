/*
 * Serializable group with url, icon, name and type strings and the MaterialItem list belonging to
 * it.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class ProGetMaterialSortListRsp implements Serializable {

    public String url;
    public String icon;
    public String name;
    public String type;
    public List<MaterialItem> list;

}
