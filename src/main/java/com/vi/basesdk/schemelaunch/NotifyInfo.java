/*
 * Serializable holder of push message fields, plus int and string constants. type and skiptype
 * start at -1 and count at 0 until assigned, and the public fields are read and set directly.
 * toString prints type, skiptype, text, title, links, ids and the third-party flag, and leaves out
 * the channel, anchor, layout, count and time fields.
 */
package com.vi.basesdk.schemelaunch;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class NotifyInfo implements Serializable {
    private static final long serialVersionUID = -4841596281548157467L;
    public static final int MSG_LIVE = 0;
    public static final int MSG_OFFICIAL = 1;
    public static final int MSG_GREET_GROUP = 2;
    public static final int MSG_STRANGER = 3;
    public static final int MSG_GREET = 4;
    public static final String INTENT_MSG = "info";
    public static final int SKIP_CHANNEL = 0;
    public static final int SKIP_WEB = 1;
    public int type = -1;
    public int skiptype =
            -1;
    public int layout;
    public int count = 0;

    public boolean isCombine;
    public String largeThumbUrl;
    public long pushId;
    public boolean pushFromThird;
    public int foregroundNotifyCtrl;

    public long subchid;
    public long topchid;
    public String skiplink;
    public String anchornick;
    public long anchorid;
    public String imtype;
    public String pushtext;
    public String pushTitle;
    public String photourl;
    public String starttime;

    public String action;

    @Override
    public String toString() {
        return "[ type = " + type + ", skiptype = " + skiptype + ", pushtext = " + pushtext + ", pushTitle = " + pushTitle + ", imtype=" + imtype + ", skiplink = " + skiplink + ", action = " + action + ", largeThumbUrl = " + largeThumbUrl + ", pushId = " + pushId + ", photourl = " + photourl + " pushFromThird = " + pushFromThird + "]";
    }
}
