/*
 * Serializable record of a material's image, name and id plus a uId, with a static copy into
 * MaterialItem.
 */
package com.ixvera.ailove.entity;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.Serializable;

public class UserUsedMaterialRsp implements Serializable {


    public String bi_img;
    public String bi_name;
    public String bi_id;
    public long uId;


    /**
     * Copies only image, name and id; uId is not carried over, and a null argument throws
     * NullPointerException.
     */
    public static MaterialItem convertData(UserUsedMaterialRsp data) {
        MaterialItem materialItem = new MaterialItem();
        materialItem.bi_id = data.bi_id;
        materialItem.bi_img = data.bi_img;
        materialItem.bi_name = data.bi_name;
        return materialItem;
    }
}
