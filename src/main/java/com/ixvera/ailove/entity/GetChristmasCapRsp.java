/*
 * One page of MixImageItem entries, with total item and page counts.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class GetChristmasCapRsp implements Serializable {
    public List<MixImageItem> list;
    public int totalCount;
    public int totalPageCount;
}
