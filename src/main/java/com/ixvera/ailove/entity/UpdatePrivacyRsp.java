/*
 * Serializable record with url, id, mark and app strings, plus creation and update time strings.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class UpdatePrivacyRsp implements Serializable {

    public String url;
    public String create_time;
    public String id;
    public String mark;
    public String app;
    public String update_time;
}
