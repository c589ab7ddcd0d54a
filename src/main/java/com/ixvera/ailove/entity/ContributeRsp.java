/*
 * Bare status code and message returned for a contribution request.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class ContributeRsp implements Serializable {
    public int code;
    public String msg;
}
