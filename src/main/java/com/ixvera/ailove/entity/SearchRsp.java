/*
 * Serializable search result page: a MaterialItem ArrayList with total item and total page counts.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchRsp implements Serializable {

    public int totalCount;
    public int totalPageCount;

    public ArrayList<MaterialItem> list;
}
