/*
 * Serializable page of TuKuDetail entries with total item and page counts.
 */
package com.ixvera.ailove.entity;

import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;

import java.io.Serializable;
import java.util.List;

public class TuKuDetailRsp implements Serializable {
    public List<TuKuDetail> list;
    public int totalCount;
    public int totalPageCount;
}
