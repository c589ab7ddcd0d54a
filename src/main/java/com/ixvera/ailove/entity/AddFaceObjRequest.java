/*
 * Request body naming a face group plus an image list; neither constructor sets img, so it stays
 * null until assigned.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class AddFaceObjRequest implements Serializable {

    public String faceGroupName;
    public List<String> img;

    public AddFaceObjRequest() {

    }

    public AddFaceObjRequest(String faceGroupName) {
        this.faceGroupName = faceGroupName;
    }
}
