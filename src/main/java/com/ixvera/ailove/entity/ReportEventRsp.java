/*
 * Serializable record of uId, event and content.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class ReportEventRsp implements Serializable {

    public int uId;
    public String event;
    public String content;

    /**
     * Joins the three fields with commas, e.g. 12,open,abc; a null field prints as null.
     */
    @Override
    public String toString() {
        return uId + "," + event + "," + content;
    }
}
