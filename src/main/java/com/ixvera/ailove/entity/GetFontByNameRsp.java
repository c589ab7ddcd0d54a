/*
 * A typed ArrayList of font results, so a response is read as a bare list.
 */
package com.ixvera.ailove.entity;

import java.util.ArrayList;

public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {
}
