/*
 * Serializable wrapper whose only content is a list of MemberBuyInfoItem entries.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class MemberBuyInfoRsp implements Serializable {
    public List<MemberBuyInfoItem> list;
}
