package com.ixvera.bi.videoeditor.mediapicker;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 图片处理参数
 *
 */
@Keep
public class MediaCropOption implements Serializable {
    /**
     * 裁剪横向比例
     */
    public int aspectX = -1;
    /**
     * 裁剪纵向比例
     */
    public int aspectY = -1;

    /**
     * 输出的尺寸（宽）
     */
    public int outputX = -1;
    /**
     * 输出的尺寸（高）
     */
    public int outputY = -1;

    /**
     * 裁剪蒙版文件路径
     */
    public String maskFilePath = "";

    /**
     * 裁剪时，limit等参数
     */
    public int maxLength = 0;

    /**
     *  裁剪比例类型
     */
    public int aspectRatioType = 3;
}
