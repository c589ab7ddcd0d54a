package com.ixvera.ailove.entity;

import java.io.File;

/**
 * What to share and where, read by ShareUtils.share: the app (QQ or WeChat), the object type, the
 * QQ or WeChat scene, the file or link with its title and description, and the entry point
 * (shareFrom) that the share events report.
 */
public class ShareEntity {

    public static final int APP_QQ = 1;
    public static final int APP_WX = 2;

    public static final int ObjectType_Pic = 1;
    public static final int ObjectType_WEB = 2;
    public static final int ObjectType_Emoji = 3;
    /** A link whose thumb is loaded from imageUrl. */
    public static final int ObjectType_WEB_WX_URL = 4;

    public static final int QQ_DEFAULT = 0;
    public static final int QQ_ZONE = 1;

    public static final int WX_CHAT = 0;
    public static final int WX_QUAN = 1;

    public static final int SHARE_FROM_NEWS = 1;
    public static final int SHARE_FROM_PIC_MATERIAL_RESULT = 2;
    public static final int SHARE_FROM_GIF_MATERIAL_RESULT = 3;
    public static final int SHARE_FROM_H5_MATERIAL_RESULT = 4;
    public static final int SHARE_FROM_VIDEO_MATERIAL_RESULT = 5;
    public static final int SHARE_FROM_MATERIAL_SHARE_LOCK = 6;
    public static final int SHARE_FROM_RECORD_RESULT = 7;

    public int appTarget;
    public int shareObjectType;
    public int qqTarget;
    public int wxTarget;
    public int shareFrom;
    public File file;
    public String title;
    public String description;
    public String url;
    public String imageUrl;
}
