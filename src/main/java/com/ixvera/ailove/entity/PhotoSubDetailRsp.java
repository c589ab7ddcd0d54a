/*
 * Serializable page of PhotoSubDetailUnit entries with totalCount and totalPageCount.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubDetailRsp implements Serializable {
    public List<PhotoSubDetailUnit> list;
    public int totalCount;
    public int totalPageCount;

}
