/*
 * Extends ArrayList, so the response is itself a list of ProGetMaterialSortListRsp groups.
 */
package com.ixvera.ailove.entity;

import java.util.ArrayList;

public class ProGetMaterialAllSortListRsp extends ArrayList<ProGetMaterialSortListRsp> {
}
