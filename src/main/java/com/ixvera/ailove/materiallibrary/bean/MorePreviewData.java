/*
 * Serializable carrier of the presenter's paging state and category; the presenter's
 * getPreviewData does not fill keyword.
 */
package com.ixvera.ailove.materiallibrary.bean;

import java.io.Serializable;

public class MorePreviewData implements Serializable {
    public int nextPage;
    public String category = null;
    public String keyword = null;//搜索关键词
    public int totalPageCount;
    public int totalCount;
}
