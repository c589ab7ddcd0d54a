/*
 * Serializable holder for a single url string, with no behavior.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class UserInfoExportRsp implements Serializable {

    public String url;

}
