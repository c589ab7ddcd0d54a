/*
 * One page of hot MaterialItem entries, with total page and item counts.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class HotMaterialListRsp implements Serializable {
    public List<MaterialItem> list;
    public int totalPageCount;
    public int totalCount;
}
