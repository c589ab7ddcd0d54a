/*
 * Holds three file paths for an avatar: model, source image and output.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

@Keep
public class FaceMeshConfig {

    public String avatarModelPath;
    public String avatarImagePath;
    public String avatarOutputFile;
}
