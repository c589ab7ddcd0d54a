/*
 * Serializable version record with name, download URL, info text, a forceUpgrade int, and new
 * version and size strings.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class ServerVersionInfo implements Serializable {
    public String versionName;
    public String downLoadUrl;
    public String info;
    public int forceUpgrade;
    public String newVersion;
    public String size;

    /**
     * forceUpgrade is not included in this text.
     */
    @Override
    public String toString() {
        return "versionName:" + versionName + " downLoadUrl:" + downLoadUrl + " info:" + info + "newVersion "+newVersion + "size "+size ;
    }
}
