/*
 * Serializable item for the media chosen for a post, holding a kind code, a media path and a
 * compressed path. TYPE_ADD marks the placeholder "add" entry that createAddItem builds.
 */
package com.ixvera.ailove.xfixed.discovery.bean;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;

public class PostSelectedResourceBean implements Serializable {

    public static final int TYPE_ADD      = 0;
    public static final int TYPE_PIC      = 1;
    public static final int TYPE_VIDEO    = 2;

    public int mType;
    /**
     * 媒体资源路径
     */
    public String mPath;

    /**
     * 媒体资源压缩路径
     */
    public String mCompressPath;

    /**
     * Leaves mType at 0, which is TYPE_ADD, and both paths null.
     */
    public PostSelectedResourceBean() {
    }

    public PostSelectedResourceBean(int mType) {
        this(mType, null);
    }

    public PostSelectedResourceBean(int mType, String mPath) {
        this.mType = mType;
        this.mPath = mPath;
    }

    /**
     * Maps the loader's type 1 to a picture and type 2 to a video. Any other type leaves mType at
     * its default 0, the same value as TYPE_ADD, while the path is still copied.
     */
    public PostSelectedResourceBean(LocalResource lrsResource) {
        switch (lrsResource.type) {
            case 1:
                this.mType = TYPE_PIC;
                break;
            case 2:
                this.mType = TYPE_VIDEO;
                break;
        }
        this.mPath = lrsResource.path;
    }

    public static PostSelectedResourceBean createAddItem() {
        return new PostSelectedResourceBean(TYPE_ADD);
    }

}
