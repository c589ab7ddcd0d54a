/*
 * One face entry: an image id plus path and url fields for the source image and its color and gray
 * face images.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

/**
 * Face object json data
 */
public class ManageMyFaceObjListRsp implements Serializable {

    public String imgId;
    public String imgPath;
    public String imgUrl;
    public String faceUrl;
    public String faceColorUrl;
    public String colorFacePath;
    public String grayFacePath;
}
