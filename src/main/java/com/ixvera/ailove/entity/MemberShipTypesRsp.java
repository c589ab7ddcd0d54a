/*
 * Serializable response holding the list of MemberShipType options.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class MemberShipTypesRsp implements Serializable {
    public List<MemberShipType> types;
}
