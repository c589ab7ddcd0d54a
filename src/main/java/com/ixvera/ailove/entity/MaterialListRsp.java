/*
 * One page of MaterialItem entries, with the available categories and total page and item counts.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class MaterialListRsp implements Serializable {
    public List<MaterialItem> list;
    public List<MaterialCategory> category;
    public int totalPageCount;
    public int totalCount;
}
