package com.alrabex.api.config;

/** Stand-in for the media SDK's picture taking options. */
public class TakePictureParam {
    public enum PictureCodingType {
        PICTURE_CODING_TYPE_JPEG, PICTURE_CODING_TYPE_PNG
    }

    public String thumbnailPath;
    public int thumbnailQuality = 90;
    public int quality = 90;
    public PictureCodingType codingType = PictureCodingType.PICTURE_CODING_TYPE_JPEG;
    public AspectRatioType aspectRatioType = AspectRatioType.ASPECT_RATIO_OTHER;
    public boolean flipX;
    public boolean detectFace;
}
