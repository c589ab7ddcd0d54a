/*
 * Page of MaterialItem entries with total counts.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.util.ArrayList;

public class ToolMainMaterialListRsp {
    public int totalCount;
    public int totalPageCount;

    public ArrayList<MaterialItem> list;


    /**
     * Distinct from the top-level TTSResult despite identical fields, so the two types are not
     * interchangeable.
     */
    public static class TTSResult {
        public String text;
        public String url;
        public int result_code;
        public String msg;
    }
}
