/*
 * Holds the img string returned by a material pic lock share call.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialPicLockShareRsp implements Serializable {
    public String img;
}
