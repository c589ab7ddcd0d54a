/*
 * Wraps one HotKeywordsBean under the field name list.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class HotKeywordsRsp implements Serializable {

    public HotKeywordsBean list;
}
