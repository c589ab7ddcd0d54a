/*
 * Author of a material: uId, icon, nickname, used_count and the bi_id it belongs to.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialAuthorRsp implements Serializable {
    public String uId;
    public String sIcon;
    public String sNickname;
    public int used_count;
    public String bi_id;
}
