/*
 * One page of MaterialUser records, with total item and page counts.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class MaterialUsedHistoryRsp implements Serializable {
    public List<MaterialUser> list;
    public int totalCount;
    public int totalPageCount;
}
