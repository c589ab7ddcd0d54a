/*
 * Serializable response holding a single string field named qq.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class QGroupKeyRsp implements Serializable {
    public String qq;
}
