/*
 * Plain holder for a single integer status field; it is not Serializable.
 */
package com.ixvera.ailove.entity;

public class WeiXinSwitchVideo {
    public  int status;
}
