/*
 * Serializable holder, kept from shrinking by @Keep, for three public strings (type, url and
 * savePath), plus three string constants available as type values.
 */
package com.ixvera.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 资源下载信息实体
 * 
 */
@Keep
public class ExtensionResInfo implements Serializable {
    public static final String ExtensionResInfo_ASSECTS = "assets";
    public static final String ExtensionResInfo_WEB = "web";
    public static final String ExtensionResInfo_VIDEODTO = "VideoDto";
    public String type;
    public String url;
    public String savePath;
}
