/*
 * Status code and message, with a ProUserInfo user record.
 */
package com.ixvera.ailove.entity;

import com.ixvera.platform.loginlite.protoj.ProUserInfo;

import java.io.Serializable;

public class GetUserInfoRsp implements Serializable {

    public int code;
    public String msg;

    public ProUserInfo user;
}
