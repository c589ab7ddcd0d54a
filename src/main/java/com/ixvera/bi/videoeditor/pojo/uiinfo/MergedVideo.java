/*
 * Pairs a merged video's source path, which defaults to empty, with its layout config and output
 * path.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MergedVideo implements Serializable {
    public String videoPath      = "";
    public MergedVideoConfig videoConfig;

    public String url;          // MergeVideo 子屏合成输出路径
}
