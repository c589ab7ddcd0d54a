/*
 * Pairs an effect path with a video count and an image count.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MultiMappingModel implements Serializable{
    public int videoCount;
    public int imageCount;
    public String effectPath;
}
