/*
 * A single list of recommended MaterialItem entries, without page counts.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.List;

public class MaterialRecommendListRsp implements Serializable {
    public List<MaterialItem> list;
}
