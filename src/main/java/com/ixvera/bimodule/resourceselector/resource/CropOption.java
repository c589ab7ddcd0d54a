/*
 * Serializable holder for one crop setting: aspect ratio, output size, mask file path, maximum
 * length and ratio type, all set at once by the constructor. ResourceConfig carries a list of
 * these. The crop page uses its own nested CropOption instead.
 */
package com.ixvera.bimodule.resourceselector.resource;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CropOption implements Serializable {
    public int aspectX;

    public
    /**
     * 视频蒙层路径
     */
    String maskFilePath;

    /**
     * 裁剪图片比例类型
     */
    public int aspectRatioType;
    public int aspectY;

    public int outputX;
    public int outputY;

    /**
     * 视频时长
     */
    public int maxLength;

    /**
     * Parameter order differs from field order: the mask path comes before maxLength, and the
     * ratio type is last.
     */
    public CropOption(int aspectX, int aspectY, int outputX, int outputY, String maskFilePath, int maxLength, int aspectRatioType) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.maskFilePath = maskFilePath;
        this.maxLength = maxLength;
        this.aspectRatioType = aspectRatioType;
    }
}
