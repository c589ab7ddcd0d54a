/*
 * Holds only the total item and page counts of a material list.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialListDataRsp implements Serializable {
    public int totalCount;
    public int totalPageCount;
}
