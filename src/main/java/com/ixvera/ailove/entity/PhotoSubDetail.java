/*
 * Serializable page of PhotoSubDetailUnit entries with the total page count and total item count.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubDetail implements Serializable {
    public List<PhotoSubDetailUnit> photoSubjectUnits;
    public int totalPage;
    public int total;
}
